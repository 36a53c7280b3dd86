/*
 * Looks up package-local texts, with substitution of a single argument.
 */
package solberel.util;

import java.util.ResourceBundle;

/**
 * Texts from the Bundle.properties of a class's package.
 */
public class RB
{
    public static String getString(Class cls, String key)
    {
        // The bundle base name is the package name plus ".Bundle"; a missing bundle or key throws
        // MissingResourceException.
        return ResourceBundle.getBundle(cls.getPackageName() + ".Bundle").getString(key);
    }

    public static String getString(Class cls, String key, String arg)
    {
        // Replaces every literal {0} with arg; no other MessageFormat syntax is interpreted.
        return getString(cls, key).replace("{0}", arg);
    }
}
