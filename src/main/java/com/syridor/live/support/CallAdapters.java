/*
 * Lets Retrofit interface methods return ApiCall<X> by building on RxJava2CallAdapterFactory. get
 * asks that factory for an adapter of a hand-built Flowable<X> type, and ApiCallAdapter adapts
 * each call through it and wraps the resulting Flowable with ApiCall.wrap. For any other return
 * type, the factory's answer is returned unchanged.
 */
package com.syridor.live.support;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;

import io.reactivex.Flowable;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Serves Retrofit methods that return {@code ApiCall<X>}: the call is adapted as
 * {@code Flowable<X>} by RxJava2CallAdapterFactory (synchronous, so the caller's subscribeOn picks
 * the thread) and the Flowable is wrapped in an ApiCall. Every other return type is handed to the
 * same RxJava2CallAdapterFactory, which returns null for types it does not know, so Retrofit moves
 * on to its built-in adapters (plain {@code Call<X>}).
 */
public final class CallAdapters extends CallAdapter.Factory {

    /**
     * One factory serves both the ApiCall types and, passed through, every other return type.
     */
    private final RxJava2CallAdapterFactory delegate;

    private CallAdapters(RxJava2CallAdapterFactory delegate) {
        this.delegate = delegate;
    }

    public static CallAdapters create() {
        return new CallAdapters(RxJava2CallAdapterFactory.create());
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        // Compares raw types, so ApiCall<X> with any X reaches the ApiCall branch below.
        if (getRawType(returnType) != ApiCall.class) {
            return delegate.get(returnType, annotations, retrofit);
        }
        // A raw ApiCall carries no element type, so it is refused instead of guessed.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("ApiCall return type must be parameterized"
                    + " as ApiCall<Foo> or ApiCall<? extends Foo>");
        }
        // For ApiCall<? extends Foo> the upper bound Foo is taken, so both forms lead to
        // Flowable<Foo>.
        Type elementType = getParameterUpperBound(0, (ParameterizedType) returnType);
        CallAdapter<?, ?> flowableAdapter =
                delegate.get(new FlowableType(elementType), annotations, retrofit);
        // When there is no Flowable adapter this factory declines too, which leaves Retrofit to
        // try the factories after it.
        if (flowableAdapter == null) {
            return null;
        }
        return new ApiCallAdapter<>(flowableAdapter);
    }

    private static final class ApiCallAdapter<R> implements CallAdapter<R, Object> {
        private final CallAdapter<R, ?> flowableAdapter;

        @SuppressWarnings("unchecked")
        ApiCallAdapter(CallAdapter<?, ?> flowableAdapter) {
            this.flowableAdapter = (CallAdapter<R, ?>) flowableAdapter;
        }

        @Override
        public Type responseType() {
            // The body type is whatever the Flowable adapter decided, so Retrofit converts the
            // body just as it would for Flowable<X>.
            return flowableAdapter.responseType();
        }

        @Override
        public Object adapt(Call<R> call) {
            // The cast holds because the factory was asked for a Flowable type.
            return ApiCall.wrap((Flowable<?>) flowableAdapter.adapt(call));
        }
    }

    /** {@code Flowable<elementType>}, the type RxJava2CallAdapterFactory is asked for. */
    private static final class FlowableType implements ParameterizedType {
        private final Type elementType;

        FlowableType(Type elementType) {
            this.elementType = elementType;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return Flowable.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        /**
         * Equal to any owner-less ParameterizedType of Flowable with the same arguments, so it
         * matches a Flowable<X> type built elsewhere as well as another FlowableType.
         */
        @Override
        public boolean equals(Object other) {
            if (!(other instanceof ParameterizedType)) {
                return false;
            }
            ParameterizedType that = (ParameterizedType) other;
            return that.getOwnerType() == null
                    && Flowable.class.equals(that.getRawType())
                    && Arrays.equals(getActualTypeArguments(), that.getActualTypeArguments());
        }

        @Override
        public int hashCode() {
            // Combines the same parts that equals compares, so equal types give equal hashes.
            return Arrays.hashCode(getActualTypeArguments()) ^ Flowable.class.hashCode();
        }

        @Override
        public String toString() {
            return Flowable.class.getName() + "<" + elementType.getTypeName() + ">";
        }
    }
}
