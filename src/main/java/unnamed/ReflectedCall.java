package unnamed;

import kotlin.jvm.internal.PropertyReference0Impl;

public class ReflectedCall extends PropertyReference0Impl {

    /**
     * Adds nothing of its own; all arguments pass unchanged to PropertyReference0Impl.
     */
    public ReflectedCall(Object receiver, Class parameterTypes, String idedxCode,
                                    String caller,int callerClassRef){
        super(receiver,parameterTypes,idedxCode,caller,callerClassRef);
    }


}
