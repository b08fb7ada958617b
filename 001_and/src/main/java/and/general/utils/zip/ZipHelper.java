package and.general.utils.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipHelper
{
  // extracts the zip into aDstDir, optionally dropping the top folder named like the zip
  public static void unpackTo(File aZipFsFile, File aDstDir, boolean skipWrappingFolder) throws IOException
  {
    byte[] buffer = new byte[65536];
    
    ZipFile theZipFile = new ZipFile(aZipFsFile);
    String theZipName =  aZipFsFile.getName();
    // Only the part before the first ".zip" is kept, so "a.zip" gives the wrapping folder name
    // "a".
    if (theZipName.endsWith(".zip"))
      theZipName = theZipName.substring(0, theZipName.indexOf(".zip"));
      
    String theZipNameWithFS = theZipName + File.separator;
    String theDstPath = aDstDir.getAbsolutePath();
    // The trailing separator keeps a sibling such as "/out2" from passing the prefix test for
    // "/out".
    String theDstCanonicalPath = aDstDir.getCanonicalPath() + File.separator;
    
    ZipEntry someEntry;
    Enumeration theEntryEnum = theZipFile.entries();

    try
    {
    while (theEntryEnum.hasMoreElements())
    {
      someEntry = (ZipEntry) theEntryEnum.nextElement();
      
      String someName = someEntry.getName();
      boolean theShouldSkip = false;
      // remove wrapping folder from path (if it has one)
      if (skipWrappingFolder)
      {
        // The wrapping folder entry itself is skipped, and entries outside it keep their full
        // path.
        if (someName.equals(theZipNameWithFS) || someName.equals(theZipName))
        {
          theShouldSkip = true;
        }
        else if (someName.startsWith(theZipNameWithFS))
        {
          someName = someName.substring(theZipNameWithFS.length());
        }
      }
      
      if (theShouldSkip)
      {
        continue;
      }
      
      else
      {
        // The path check runs before any folder or file is made, so nothing is created outside
        // the destination.
        File theOutputFile = new File(theDstPath + File.separator + someName);
        // refuse entries that would be written outside of the destination directory
        if (!theOutputFile.getCanonicalPath().startsWith(theDstCanonicalPath))
          throw new IOException("Zip entry outside of destination directory: " + someName);
        String theEntryFileName = null;
        String theSubDirsPath = null;
        // there is still a File separator...
        if (someName.indexOf(File.separator) > -1)
        {
          // ok name of file begins after last separator (which must not be at end but anyway do no harm to test here)
          int theSepLastIdx = someName.lastIndexOf(File.separator);
          theSubDirsPath = someName.substring(0, theSepLastIdx);
          
          // A name ending in the separator is a directory entry; it is only created, never
          // written.
          if (theSepLastIdx + File.separator.length() < someName.length())
          {
            theEntryFileName = someName.substring(theSepLastIdx + File.separator.length());
          }
          else
          {
            // entry is a directory
            File theDirForMkDir = new File(theDstPath + File.separator + theSubDirsPath);
            theDirForMkDir.mkdirs();
          }
        }
        else
        {
          // there is no more File Separator, so no subfolder need get created...
          theSubDirsPath = "";
          theEntryFileName = someName;
        }
      
        //ok let's try to write out the file...
        if (theEntryFileName != null)
        {
          // input from zip
          InputStream theEntryInp = null;
          //output to new file..
          FileOutputStream theOutput = null;
          
          try
          {
            theEntryInp = theZipFile.getInputStream(someEntry);
            // the file's folders need no folder entries of their own
            theOutputFile.getParentFile().mkdirs();
            theOutput = new FileOutputStream(theOutputFile);
            int nBytes = 0;

            while ((nBytes = theEntryInp.read(buffer, 0, buffer.length)) != -1)
            {
              theOutput.write(buffer, 0, nBytes);
            }
            theOutput.flush();
          }
          finally
          {
            // A failure closing the input is ignored, while a failure closing the output
            // propagates.
            if (theEntryInp != null)
              try
              {
                theEntryInp.close();
              } 
              catch (IOException ex)
              {
              }

            if (theOutput != null)
              try
              {
                 theOutput.close();
              } 
              catch (IOException ex)
              {
                throw ex;
              }
          }
        }
      }
    }
    }
    finally
    {
      theZipFile.close();
    }
  }
}
