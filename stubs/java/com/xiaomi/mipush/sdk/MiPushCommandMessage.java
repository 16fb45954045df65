// Stand-in for the Xiaomi push SDK (a push service, not rebuilt): registers, hands back a token and delivers nothing.
// The answer to a command such as "register": its result code (0 is success) and arguments.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class MiPushCommandMessage {
    private final String mCommand;
    private final long mResultCode;
    private final List<String> mArguments;

    MiPushCommandMessage(String command, long resultCode, List<String> arguments) {
        mCommand = command;
        mResultCode = resultCode;
        mArguments = arguments;
    }

    public String getCommand() {
        return mCommand;
    }

    public long getResultCode() {
        return mResultCode;
    }

    public List<String> getCommandArguments() {
        return mArguments;
    }
}
