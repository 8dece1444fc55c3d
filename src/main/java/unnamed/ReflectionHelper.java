/*
 * Hands out reflection wrappers: wrap and adapt return their argument as is, createProvider and
 * createNamed wrap a class in a new ClassRef or NamedContainerRef, and getName delegates to
 * getInterfaceName.
 */
package unnamed;

public class ReflectionHelper {

    public FunctionInfo wrap(FunctionRef javaClass) {
        return javaClass;
    }

    public ClassInfo createProvider(Class type) {
        return new ClassRef(type);
    }

    public ContainerInfo createNamed(Class type, String str) {
        return new NamedContainerRef(type, str);
    }

    public MemberInfo adapt(MemberRef mutableCollection) {
        return mutableCollection;
    }

    public String getInterfaceName(FunctionObject function1) {
        // Uses the class's first generic interface; a class that declares no interface makes the
        // index throw ArrayIndexOutOfBoundsException.
        String interfaceName = function1.getClass().getGenericInterfaces()[0].toString();
        if (interfaceName.startsWith("kotlin.jvm.functions.")) {
            // Drops the 21-character prefix, so "kotlin.jvm.functions.Function1<A, B>" becomes
            // "Function1<A, B>"; other names are returned whole.
            return interfaceName.substring(21);
        }
        return interfaceName;
    }

    public String getName(LambdaObject kCallable) {
        return getInterfaceName(kCallable);
    }
}
