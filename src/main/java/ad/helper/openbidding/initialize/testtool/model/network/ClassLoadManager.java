/*
 * Resolves a class by name with Class.forName, which also initialises it; a missing class or a
 * linkage error yields null.
 */
package ad.helper.openbidding.initialize.testtool.model.network;

/**
 * Loads a class by name for the test tool; null when it cannot be loaded.
 */
public class ClassLoadManager {
    public static Class<?> getClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }
}
