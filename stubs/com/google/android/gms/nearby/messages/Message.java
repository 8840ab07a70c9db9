// Stand-in for Google Nearby Messages (com.google.android.gms:play-services-nearby, which no registry serves):
// a message, its content bytes with their namespace and type.
package com.google.android.gms.nearby.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    private final byte[] content;
    private final String namespace;
    private final String type;

    public Message(byte[] content, String namespace, String type) {
        this.content = content;
        this.namespace = namespace;
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(content);
        dest.writeString(namespace);
        dest.writeString(type);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source.createByteArray(), source.readString(), source.readString());
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
