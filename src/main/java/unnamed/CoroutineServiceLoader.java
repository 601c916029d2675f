/*
 * Hands out one-element iterators of coroutine service implementations, one holding an Android
 * main dispatcher factory and one holding an Android exception pre-handler, each built by direct
 * construction on every call.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class CoroutineServiceLoader {
    public static Iterator loadMainDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[] {
                    new kotlinx.coroutines.android.AndroidDispatcherFactory()
            }).iterator();
        } catch (Throwable e) {
            // Any throwable raised while constructing the factory is rethrown as
            // ServiceConfigurationError, the error type java.util.ServiceLoader uses, with the
            // original kept as cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(new CoroutineExceptionHandler[] {
                    new AndroidExceptionPreHandler()
            }).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
