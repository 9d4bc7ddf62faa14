/*
 * Checked exception that carries only a detail message up to Exception.
 */
package galois;

public final class GaloisException extends Exception
{
  public GaloisException(String detailMessage)
  {
    super(detailMessage);
  }
}
