/* Stand-in for Flutter's MethodChannel: calls and replies over a BinaryMessenger. A reply is null
 * (not implemented), {value} (success) or {code, message, details} (error). */
package io.flutter.plugin.common;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            Object[] r = (Object[]) reply;
            if (r == null) callback.notImplemented();
            else if (r.length == 1) callback.success(r[0]);
            else callback.error((String) r[0], (String) r[1], r[2]);
        });
    }

    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            Result result = new Result() {
                public void success(Object value) { reply.reply(new Object[]{value}); }

                public void error(String code, String msg, Object details) { reply.reply(new Object[]{code, msg, details}); }

                public void notImplemented() { reply.reply(null); }
            };
            try {
                handler.onMethodCall((MethodCall) message, result);
            } catch (RuntimeException e) {
                // Flutter also logs the exception and sends its stack trace as the error details;
                // this stub logs nothing and sends null details.
                result.error("error", e.getMessage(), null);
            }
        });
    }
}
