/*
 * Checks the signer's command-line entry and TatraPaySigner.encryptBuffer against one signature,
 * precomputed outside Java for key "12345678" and buffer "hello". runMain redirects both standard
 * streams to capture what main prints.
 */
package and.general.utils.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class SignerTest {
  // printf hello | openssl dgst -sha1 -binary | head -c 8
  //   | openssl enc -des-ecb -nopad -provider legacy -provider default -K 3132333435363738 | xxd -p -u
  private static final String HELLO_SIGNATURE = "2D013FC8E1E39EDB";

  /**
   * Returns stdout trimmed of its line end, and stderr raw. The finally block restores the real
   * streams, so an exception in main cannot leave later tests writing into these buffers.
   */
  private static String[] runMain(String... anArgs) {
    ByteArrayOutputStream theOut = new ByteArrayOutputStream(), theErr = new ByteArrayOutputStream();
    PrintStream theOldOut = System.out, theOldErr = System.err;
    System.setOut(new PrintStream(theOut));
    System.setErr(new PrintStream(theErr));
    try {
      Signer.main(anArgs);
    }
    finally {
      System.setOut(theOldOut);
      System.setErr(theOldErr);
    }
    return new String[] {theOut.toString().trim(), theErr.toString()};
  }

  @Test
  public void mainPrintsTheSignatureOfTheBufferUnderTheKey() {
    assertEquals(HELLO_SIGNATURE, runMain("12345678", "hello")[0]);
  }

  @Test
  public void mainWithOneArgumentPrintsTheUsage() {
    String[] theOutput = runMain("12345678");
    assertEquals("", theOutput[0]);
    assertEquals("usage: Signer key buf", theOutput[1].trim());
  }

  @Test
  public void mainWithAKeyOfAnotherLengthPrintsTheTrace() {
    // TatraPaySigner rejects any key not exactly 8 characters with InvalidKeyException; the test
    // expects main to print that trace to stderr and nothing to stdout.
    String[] theOutput = runMain("1234567", "hello");
    assertEquals("", theOutput[0]);
    assertTrue(theOutput[1].contains("InvalidKeyException"));
  }

  @Test
  public void encryptBufferTakesTheBufferFirst() throws Exception {
    // main takes the key then the buffer, but encryptBuffer takes the buffer then the key; both
    // must give the same signature.
    assertEquals(HELLO_SIGNATURE, TatraPaySigner.encryptBuffer("hello", "12345678"));
  }
}
