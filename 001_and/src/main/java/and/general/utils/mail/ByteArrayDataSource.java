/*
 * In-memory activation DataSource that serves a fixed byte array with a fixed content type;
 * MailUtils uses it to give an HTML body to a DataHandler. Each constructor sets data and type
 * once. getInputStream returns a new stream over the same array on every call, and writing is
 * refused. Debug lines go to standard error.
 */
package and.general.utils.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.activation.DataSource;

/** ordinary, no dependencies datasource
 */
public class ByteArrayDataSource implements DataSource {


    /**
     * Keeps the caller's array itself, so later changes to it show up in every stream.
     */
    public ByteArrayDataSource(byte[] aData, String aType) {
      dbg("ByteArrayInputStream");
      data = aData;
      type = aType;
    }

    public ByteArrayDataSource(String aDataStr, String aType) {
      dbg("ByteArrayInputStream - aType   : "+aType);
      // Encodes with the platform default charset, and charset stays null.
      data = aDataStr.getBytes();
      type = aType;
    }

    public ByteArrayDataSource(String aDataStr, String aType, String aCharset) {
      dbg("ByteArrayInputStream - aCharset: "+aCharset);
      dbg("ByteArrayInputStream - aType   : "+aType);

      // For an unknown charset name, data and type stay null, so getInputStream later throws "no
      // data" and getContentType returns null.
      try {
        data = aDataStr.getBytes(aCharset);

        type = aType;
        charset = aCharset;
      }
      catch (UnsupportedEncodingException uex) {
        dbg("ByteArrayDataSource - UnsupportedEncodingException: "+aCharset);
      }
    }

    public InputStream getInputStream() throws IOException {
      if (data == null) {
        throw new IOException("no data");
      }

      dbg("getInputStream - ByteArrayInputStream");

      return new ByteArrayInputStream(data);
    }

    public OutputStream getOutputStream() throws IOException {
      // Read-only source: any request for an output stream throws.
      throw new IOException("cannot do this");
    }

    public String getContentType() {
      return type;
    }

    public String getName() {
      return "dummy";
    }

    private byte[] data;	// data
    private String type;	// content-type
    private String charset;

    protected static void dbg(String message) {
        System.err.print("ByteArrayDataSource.");
        System.err.println(message);
      }

      protected static void dbg(byte[] arr) {
        System.err.println("ByteArrayDataSource. data:");
        for (int i=0 ; i < arr.length; i++) {
          // Bytes above 127 are sign-extended into high char values before printing.
          System.err.print((char)arr[i]);
        }
        System.err.println();
      }
  }
