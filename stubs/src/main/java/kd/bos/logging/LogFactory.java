// Stand-in for the host platform's class.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> owner) {
        return new Log(owner.getName());
    }
}
