/*
 * Keeps the remote switch value in a static field, so it starts again at "0" in each new process.
 */
package lib.base.config;

/**
 * 远程配置的开关值，进程内有效
 */
public class ConfigStore {
    // 未取到配置时的值，不是2
    private static String value = "0";

    public static String getValue() {
        return value;
    }

    public static void setValue(String newValue) {
        value = newValue;
    }
}
