// Stand-in for the QuavoVia call-interception SDK, which no registry serves: the callback that its
// server requests notify with their HTTP status code.
package com.quavovia.reusable;

public interface RunnableWithStatusCode {
    void run(int statusCode);
}
