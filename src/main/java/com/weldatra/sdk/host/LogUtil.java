package com.weldatra.sdk.host;

import android.text.TextUtils;
import android.util.Log;

public class LogUtil {

    /**
     * Null, empty or whitespace-only messages are dropped.
     */
    private static void logWithCaller(String msg) {
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(msg.trim())) {
            return;
        }

        StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
        // Frame i is logWithCaller, i+1 is the public e overload, and i+2 is its caller. This only
        // holds while both e methods call logWithCaller directly.
        for (int i = 0; i < traceElements.length; i++) {
            if (TextUtils.equals(traceElements[i].getClassName(), LogUtil.class.getName())) {
                // 两层之上才是调用 LogUtil.e 的位置
                String className = traceElements[i + 2].getClassName();
                String methodName = traceElements[i + 2].getMethodName();
                String lineNumber = String.valueOf(traceElements[i + 2].getLineNumber());

                if (className.contains("."))
                    Log.e(String.format("KW-Host[%s,%s,%s]", lineNumber, className.substring(className.lastIndexOf(".") + 1), methodName)
                            , msg);
                else
                    Log.e(String.format("KW-Host[%s,%s,%s]", lineNumber, className, methodName), msg);
                break;
            }
        }
    }

    public static void e(String msg) {
        logWithCaller(msg);
    }

    /**
     * Joined as "str---msg", so a blank msg is still logged.
     */
    public static void e(String str, String msg) {
        logWithCaller(str + "---" + msg);
    }
}
