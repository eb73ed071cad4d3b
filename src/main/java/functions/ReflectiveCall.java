package functions;

/** Calls a public static no-argument method by name through reflection and returns its result. */
public class ReflectiveCall {
    public final String className;
    public final String methodName;

    public ReflectiveCall(String className, String methodName) {
        this.className = className;
        this.methodName = methodName;
    }

    public Object invoke() throws Exception {
        return Class.forName(className).getMethod(methodName).invoke(null);
    }
}
