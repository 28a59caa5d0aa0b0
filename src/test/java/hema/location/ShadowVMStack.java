/*
 * Robolectric shadow for VMStack.getAnnotatedThreadStackTrace: each plain frame of the thread is
 * wrapped in an AnnotatedStackTraceElement built by reflection, with the lock fields left unset.
 */
package hema.location;

import dalvik.system.AnnotatedStackTraceElement;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * Stands in for the VM's annotated stack walk, which Robolectric leaves empty: the thread's plain
 * frames, without lock information.
 */
@Implements(value = dalvik.system.VMStack.class, isInAndroidSdk = false)
public class ShadowVMStack {

    @Implementation
    protected static AnnotatedStackTraceElement[] getAnnotatedThreadStackTrace(Thread thread) throws Exception {
        StackTraceElement[] frames = thread.getStackTrace();
        // The element's constructor and its stackTraceElement field aren't public, so both are
        // opened by reflection. The result has one element per frame, in the same order, and is
        // empty for a thread with no frames.
        Constructor<AnnotatedStackTraceElement> constructor = AnnotatedStackTraceElement.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field frameField = AnnotatedStackTraceElement.class.getDeclaredField("stackTraceElement");
        frameField.setAccessible(true);
        AnnotatedStackTraceElement[] result = new AnnotatedStackTraceElement[frames.length];
        for (int i = 0; i < frames.length; i++) {
            result[i] = constructor.newInstance();
            frameField.set(result[i], frames[i]);
        }
        return result;
    }
}
