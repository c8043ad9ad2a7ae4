package com.dradenor.router;

import android.content.Context;

import com.dradenor.privacy.ContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds the implementation of a service interface. The app registers its implementations at start;
 * each is made on first request, gets init(Context) once if it is an IServiceProvider, and is then
 * shared.
 */
public class ServiceFactory {
    private static final Map<Class<?>, Class<?>> sImpls = new HashMap<>();
    private static final Map<Class<?>, Object> sServices = new HashMap<>();

    public static synchronized <T> void register(Class<T> service, Class<? extends T> impl) {
        sImpls.put(service, impl);
        sServices.remove(service);
    }

    /**
     * @return the service, or null when none is registered
     * @throws RuntimeException when the implementation cannot be made
     */
    public static synchronized <T> T getService(Class<T> service) {
        Object instance = sServices.get(service);
        if (instance == null) {
            Class<?> impl = sImpls.get(service);
            if (impl == null) {
                return null;
            }
            try {
                instance = impl.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create " + impl.getName(), e);
            }
            if (instance instanceof IServiceProvider) {
                Context context = ContextHolder.getAppContext();
                ((IServiceProvider) instance).init(context);
            }
            sServices.put(service, instance);
        }
        return service.cast(instance);
    }
}
