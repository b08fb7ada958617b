/*
 * Command-line entry point: with at least two arguments it prints TatraPaySigner.encryptBuffer
 * called on the second and then the first argument.
 */
package and.general.utils.crypto;

public class Signer extends TatraPaySigner {
  public static void main(String[] args) {
    if (args.length > 1) {
      try {
        System.out.println(TatraPaySigner.encryptBuffer(
          args[1],
          args[0]));
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    else {
      System.err.println("usage: Signer key buf");
    }
  }
}
