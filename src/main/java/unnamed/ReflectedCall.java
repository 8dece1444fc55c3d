package unnamed;

public class ReflectedCall extends ReflectionBase {

    /**
     * Adds nothing of its own; all arguments pass unchanged to ReflectionBase.
     */
    public ReflectedCall(Object receiver, Class parameterTypes, String idedxCode,
                                    String caller,int callerClassRef){
        super(receiver,parameterTypes,idedxCode,caller,callerClassRef);
    }


}
