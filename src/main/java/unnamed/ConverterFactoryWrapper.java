/*
 * Forwards each request-body, response-body and string conversion to the factory it wraps, passing
 * the type and annotations through unchanged, so registering it with Retrofit behaves like
 * registering the delegate itself.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands every conversion to the wrapped factory (the Gson one of NetworkManager).
 */
public class ConverterFactoryWrapper extends Converter.Factory {

    public final Converter.Factory delegate;

    public ConverterFactoryWrapper(Converter.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A null from the delegate is returned as is, which Retrofit reads as this factory
        // declining the type, and it then tries the next registered factory.
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return delegate.stringConverter(type, annotations, retrofit);
    }
}
