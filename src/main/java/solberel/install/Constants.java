package solberel.install;

/**
 * Shared constants of the installer classes; none is defined yet.
 */
public interface Constants
{
}
