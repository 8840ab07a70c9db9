/*
 * Drives a set-top box over SNMP: each key code becomes an SNMP v1 SET on one fixed OID with
 * community "public", sent to the box host on UDP port 161. Every send runs on a background task
 * held in mCurrentTask, and starting a new send cancels the one still running, as disconnect does.
 * sendDataOnBox sends one code. setChannelOnBox turns a channel number into one code per digit
 * through keyMap and sends them in order. Long-press callbacks and connect do nothing for this
 * box.
 */
package elleria.section.remote.library.model;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.Map;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import elleria.library.model.gson.channel.ChannelLite;

import unnamed.BackgroundTask;
import unnamed.NsdLogger;

/**
 * This class represents the BBoxSensation
 */
@Keep
public class BBoxSensation extends BoxRemote {

    private static final String COMMUNITY = "public";
    private static final int SNMP_VERSION = SnmpConstants.version1;
    private static final OID OID = new OID("1.3.6.1.4.1.8711.101.13.1.3.28.0");
    /**
     * Digit-to-key-code table used by setChannelOnBox; it has an entry for each character '0' to
     * '9', which covers every digit of a positive channel number.
     */
    private static Map<Character, String> keyMap = new HashMap<>();

    static {
        keyMap.put('0', "59");
        keyMap.put('1', "50");
        keyMap.put('2', "51");
        keyMap.put('3', "52");
        keyMap.put('4', "53");
        keyMap.put('5', "54");
        keyMap.put('6', "55");
        keyMap.put('7', "56");
        keyMap.put('8', "57");
        keyMap.put('9', "58");
    }

    /**
     * Task for the send in progress; shared by sendMultipleSnmpRequest and disconnect so only the
     * latest batch of keys keeps running.
     */
    private BackgroundTask<Void, Void, Void> mCurrentTask;

    public BBoxSensation(Parcel in) {
        super(in);
    }

    /**
     * Construct a BBoxSensation object
     *
     * @param name Name of box as display to users
     * @param host Host ip of box
     */
    public BBoxSensation(String name, String subName, String host) {
        super(name, subName, host);
        // Only this constructor sets the SNMP port; the Parcel constructor keeps whatever port was
        // written into the parcel.
        mPort = 161;
    }

    @Override
    public String getProvider() {
        return "bouygues";
    }

    /**
     * Override of Parcelable
     */
    public static final Creator<BBoxSensation> CREATOR = new Creator<BBoxSensation>() {
        @Override
        public BBoxSensation createFromParcel(Parcel in) {
            return new BBoxSensation(in);
        }

        @Override
        public BBoxSensation[] newArray(int size) {
            return new BBoxSensation[size];
        }
    };

    /**
     * Send snmp request to apply on boxes
     */
    private void sendMultipleSnmpRequest(String[] code) {
        // A new batch replaces the previous one, so fast taps don't queue up behind a slow or
        // timing-out box.
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }
        mCurrentTask = new BackgroundTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // The UDP transport must be listening before Snmp.send can receive replies;
                    // closing the Snmp session in the finally block also shuts this transport
                    // down.
                    TransportMapping<?> transport = new DefaultUdpTransportMapping();
                    transport.listen();
                    CommunityTarget target = new CommunityTarget();
                    target.setCommunity(new OctetString(COMMUNITY));
                    target.setVersion(SNMP_VERSION);
                    if (NsdLogger.isLoggable()) {
                        new StringBuilder()
                                .append("-address: ")
                                .append(getHost())
                                .append("/")
                                .append(getPort());
                    }
                    target.setAddress(new UdpAddress(getHost() + "/" + getPort()));
                    // With 2 retries and a 1000 ms timeout, a silent box blocks each key for about
                    // 3 seconds before send returns a response event with no reply.
                    target.setRetries(2);
                    target.setTimeout(1000);
                    Snmp snmp = new Snmp(transport);
                    try {
                    // Keys are sent one after another on the same session, and each send waits for
                    // its reply or timeout before the next one starts.
                    for (String key : code) {
                        // Send the request
                        PDU pdu = new PDU();
                        // The code string itself is the SET value, for example the string mapped
                        // from one channel digit.
                        pdu.add(new VariableBinding(OID, new OctetString(key)));
                        pdu.setType(PDU.SET);
                        NsdLogger.isLoggable();
                        // wait for reply
                        ResponseEvent response = snmp.send(pdu, target);
                        // Spaces the keys of a multi-key batch 100 ms apart; a single key skips
                        // the pause.
                        if (code.length > 1) {
                            Thread.sleep(100);
                        }
                        if (NsdLogger.isLoggable()) {
                            if (response != null) {
                                // extract the response PDU (could be null if timed out)
                                PDU responsePDU = response.getResponse();
                                // extract the address used by the agent to send the response:
                                Address peerAddress = response.getPeerAddress();
                                new StringBuilder()
                                        .append("peerAddress ")
                                        .append(peerAddress);
                                if (responsePDU != null) {
                                    int errorStatus = responsePDU.getErrorStatus();
                                    int errorIndex = responsePDU.getErrorIndex();
                                    String errorStatusText = responsePDU.getErrorStatusText();

                                    if (errorStatus == PDU.noError) {
                                        new StringBuilder()
                                                .append("Snmp Get ResponseZenbetixV1 = ")
                                                .append(responsePDU.getVariableBindings());
                                    } else {
                                        new StringBuilder()
                                                .append("Error Status = ")
                                                .append(errorStatus);
                                        new StringBuilder()
                                                .append("Error Index = ")
                                                .append(errorIndex);
                                        new StringBuilder()
                                                .append("Error Status Text = ")
                                                .append(errorStatusText);
                                    }
                                }
                            } else {
                                NsdLogger.isLoggable();
                            }
                        }
                    }
                    } finally {
                        snmp.close();
                    }
                } catch (Exception e) {
                    if (NsdLogger.isLoggable()) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        };
        mCurrentTask.execute();
    }

    private void sendSnmpRequest(String code) {
        sendMultipleSnmpRequest(new String[]{code});
    }

    @Override
    public BoxType GetBoxType() {
        return BoxType.BBoxSensation;
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnect() {
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }
        // Clearing the task lets the next send start a fresh one with nothing left to cancel.
        mCurrentTask = null;
    }

    @Override
    public void sendDataOnBox(Context context, String data) {
        NsdLogger.isLoggable();
        sendSnmpRequest(data);
    }

    @Override
    public void sendDataLongOnBox(Context context, String data) {
    }

    @Override
    public void sendLongDataStart(Context context, String data) {
    }

    @Override
    public void sendLongDataStop(Context context, String data) {
    }

    @Override
    public void setChannelOnBox(Context context, ChannelLite channel) {
        // A zero or negative channel number sends nothing.
        int canal = channel.getCanalForPackageId(11);
        NsdLogger.isLoggable();
        if (canal > 0) {
            // For example, channel 123 becomes the characters '1', '2' and '3', which become three
            // SNMP SETs sent in that order.
            char[] canalArray = String.valueOf(canal).toCharArray();
            int count = canalArray.length;
            String[] formatedChannels = new String[count];
            for (int i = 0; i < count; i++) {
                String remoteKey = keyMap.get(canalArray[i]);
                // Digits of a positive int always have an entry, so every slot of the array gets
                // filled.
                if (remoteKey != null) {
                    formatedChannels[i] = remoteKey;
                }
            }
            sendMultipleSnmpRequest(formatedChannels);
        }
    }
}
