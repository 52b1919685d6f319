/*
 * Presents the entries of one ZIP file as a browsable tree of files and folders, and rewrites that
 * archive to change, delete or rename entries. connect reads every entry header into a list. list
 * derives one level of files and folders from that list by splitting entry names at '/'.
 * getContent reopens the archive and streams out the bytes of the matching entry. Each write
 * method closes the open stream, buffers the whole file in memory, writes a new archive over the
 * same file from that buffer, restores the buffered bytes on failure, and then calls connect so
 * the entry list matches the file.
 */
package com.ixrofen.zipbrowser;

import com.ixrofen.resourcebrowser.BasicResourceItem;
import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A sample resource manager for browsing/modifying a ZIP file
 */
public class ZIPResourceManager implements ResourceManager {

  File file;

  public ZIPResourceManager( File file ) { this.file = file; }

  /**
   * ZipEntry headers collected by connect. list works only from this list, so connect must run
   * before list, and disconnect clears it.
   */
  ArrayList entries = null;
  /**
   * Left open by connect, positioned past the last entry; getContent and the write methods close
   * it before reading the file again.
   */
  ZipInputStream zipIn = null;

  /**
   * The url, login and password arguments are not used, so the write methods call it with nulls
   * just to reload the entry list.
   */
  @Override
  public String connect(String url, String login, String password) throws ResourceException {
    try {
      zipIn = new ZipInputStream( new FileInputStream( file ));
      entries = new ArrayList();
      ZipEntry next = null;
      // Only headers are gathered here, because getNextEntry skips the data of each entry; the
      // stream ends up exhausted.
      while ( ( next = zipIn.getNextEntry() ) != null )
        entries.add( next );
      return "/";
    } catch (Exception ex) {
      throw new ResourceException( "Can't open " + file + " : " + ex.getMessage() );
    }
  }

  @Override
  public boolean isConnectionSupported() { return false; }

  @Override
  public void disconnect() {
    try {
      zipIn.close();
    } catch (Exception ex) {}
    zipIn = null;
    entries = null;
    // Dropping the model makes the next list call build a fresh one.
    model = null;
  }

  /**
   * Shared across list calls: the same object is cleared and refilled each time, so a model
   * returned earlier changes on the next call.
   */
  ResourceItemModel model = null;

  @Override
  public ResourceItemModel list(ResourceItem parentFolder) throws ResourceException {
    String filter = parentFolder.getPath();
    ArrayList folders = new ArrayList();
    ArrayList files = new ArrayList();
    // A leading slash is dropped because entry names are relative, e.g. "/docs/" becomes "docs/".
    // The root "/" is kept as is and matches every entry.
    if ( filter.length() > 1 && filter.startsWith( "/" ) )
      filter = filter.substring( 1 );

    for ( int i = 0; i < entries.size(); i++ ) {
      ZipEntry e = (ZipEntry)entries.get( i );
      String name = e.getName().replace( '\\', '/' );
      // Explicit directory entries are skipped; folders are inferred from the names of the files
      // instead.
      if ( name.endsWith( "/" ) )
        continue;
      if ( name.startsWith( filter ) || "/".equals( filter ) ) {
        String tmp = name;
        if ( !"/".equals( filter ) )
          tmp = name.substring( filter.length() );
        // A slash in the remainder means the entry lies deeper, and only its first segment is
        // shown. E.g. filter "/" and entry "a/b.txt" give folder "a" with path "/a".
        int id = tmp.indexOf( "/" );
        if ( id != -1 ) {
          // Folder
          String folder = tmp.substring( 0, id );
          // folders holds flat pairs: display name, then path. contains keeps each folder once,
          // even when many entries lie under it.
          if ( !folders.contains( folder ) ) {
            folders.add( folder );
            if ( "/".equals( filter ) )
              folders.add( "/" + folder );
            else
              folders.add( filter + folder );
          }
        } else {
          // files holds flat triples: display name, full entry name, and uncompressed size, which
          // is -1 when the local header does not carry it.
          if ( !files.contains( tmp ) ) {
            files.add( tmp );
            files.add( name );
            files.add( new Long( e.getSize() ) );
          }
        }
      }
    }

    if ( model == null )
      model = new ResourceItemModel();
    else
      model.removeAll();

    // Files are added before folders. The strides of 3 and 2 follow the tuple layouts above, and
    // true is passed for files and false for folders.
    for ( int i = 0; i < files.size(); i+= 3 ) {
      BasicResourceItem item = new BasicResourceItem( (String)files.get( i + 1 ), (String)files.get( i ), true, null );
      model.addResourceItem( item );
      item.setSize( (Long)files.get( i + 2 ) );
    }

    for ( int i = 0; i < folders.size(); i+= 2 )
      model.addResourceItem( new BasicResourceItem( (String)folders.get( i + 1 ), (String)folders.get( i ), false, null ) );

    return model;
  }

  @Override
  public boolean isLockSupported() { return false; }

  @Override
  public void lock(ResourceItem resource, boolean aLock) throws ResourceException {}

  @Override
  public byte[] getContent(ResourceItem resource) throws ResourceException {
    // The path is compared with raw entry names, without the slash stripping or backslash
    // replacement that list applies.
    String path = resource.getPath();
    // The entry list from connect has already consumed the stream, so reading needs a fresh pass
    // from the start; the entry list itself stays.
    if ( zipIn != null )
      try { zipIn.close(); } catch (Exception ex) {}
    try {
      zipIn = new ZipInputStream( new FileInputStream( file ));
      ZipEntry next = null;
      try {

        while ( ( next = zipIn.getNextEntry() ) != null ) {
          if ( !path.equals( next.getName() ) )
            continue;
          ByteArrayOutputStream os = new ByteArrayOutputStream();
          byte buf[] = new byte[1024];
          int len;
          // read returns -1 at the end of the current entry, so only this entry's bytes are
          // copied.
          while ((len = zipIn.read(buf)) != -1) {
            os.write(buf, 0, len);
          }
          return os.toByteArray();
        }
        // An entry name that matches nothing yields null rather than an exception.
        return null;
      } finally {
        // zipIn is left null afterwards, while the entry list from connect stays in use by list.
        zipIn.close();
        zipIn = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new ResourceException( "Can't get file content : " + ex.getMessage() );
    }
  }

  @Override
  public void setContent(ResourceItem res, byte[] content) throws ResourceException {
    // disconnect also clears entries and model, so entries stays null until connect runs at the
    // end.
    if (zipIn != null)
      disconnect();
    // The whole archive is buffered because the output stream below truncates the same file. The
    // buffer also serves to restore the file on failure.
    byte[] original = new byte[ (int)file.length() ];
    try {
      FileInputStream fis = new FileInputStream(file);
      try {
        fis.read(original);
      } finally {
        fis.close();
      }

      ZipOutputStream zop = new ZipOutputStream( new FileOutputStream( file ));
      ZipInputStream zis = new ZipInputStream( new ByteArrayInputStream( original ) );
      try {
        String path = res.getPath();
        if ( path.startsWith( "/" ) )
          path = path.substring( 1 );
        // The new content becomes the first entry of the rewritten archive.
        zop.putNextEntry( new ZipEntry( path ) );
        zop.write(content);

        ZipEntry next = null;
        while ((next = zis.getNextEntry()) != null) {
          // The old entry with the same name is not copied. The comparison uses the path as it was
          // before the slash was stripped.
          if ( next.getName().equals( res.getPath() ) )
            continue;
          // Only the name is carried over, so each copied entry gets fresh headers and is
          // recompressed with default settings.
          zop.putNextEntry(new ZipEntry(next.getName()));

          byte buf[] = new byte[1024];
          int len;
          while ((len = zis.read(buf)) != -1) {
            zop.write(buf, 0, len);
          }
        }
      } finally {
        zop.close();
      }
    } catch (Throwable ex) {
      // On any failure the original bytes are written back, errors from that write are ignored,
      // and the archive is opened again.
      writeBytes( original, file );
      connect( null, null, null );
      throw new ResourceException( "Can't store : " + ex.getMessage() );
    }

    // Reloads entries from the rewritten file and reopens zipIn.
    connect( null, null, null );
  }

  /**
   * Overwrites f with the given bytes, used only to restore an archive after a failed rewrite.
   */
  private void writeBytes(byte[] original, File f) {
    try {
      FileOutputStream fio = new FileOutputStream(f);
      try {
        fio.write(original);
      } finally {
        fio.close();
      }
    } catch ( Throwable ex ) {}
  }

  @Override
  public void deleteFile(ResourceItem resource) throws ResourceException {
    // Follows the same buffer-and-rewrite scheme as setContent, copying every entry except the one
    // whose name equals the resource path.
    if (zipIn != null)
      disconnect();
    byte[] original = new byte[ (int)file.length() ];
    try {
      FileInputStream fis = new FileInputStream(file);
      try {
        fis.read(original);
      } finally {
        fis.close();
      }
      ZipOutputStream zop = new ZipOutputStream(new FileOutputStream(file));
      ZipInputStream zis = new ZipInputStream( new ByteArrayInputStream( original ) );
      try {
        ZipEntry next = null;
        while ((next = zis.getNextEntry()) != null) {
          if ( next.getName().equals( resource.getPath() ) )
            continue;
          zop.putNextEntry(new ZipEntry(next.getName()));
          byte buf[] = new byte[1024];
          int len;
          while ((len = zis.read(buf)) != -1) {
            zop.write(buf, 0, len);
          }
        }
      } finally {
        zop.close();
      }
    } catch ( Throwable ex ) {
      writeBytes( original, file );
      connect( null, null, null );
      throw new ResourceException( "Can't store : " + ex.getMessage() );
    }

    connect( null, null, null );
  }

  @Override
  public void renameFile(ResourceItem resource, String newName) throws ResourceException {
    // Entry names carry no leading slash, so one is removed from the new name, e.g. "/a/b.txt" is
    // stored as "a/b.txt".
    if ( newName.startsWith( "/" ) )
      newName = newName.substring( 1 );
    if (zipIn != null)
      disconnect();
    byte[] original = new byte[ (int)file.length() ];
    try {
      FileInputStream fis = new FileInputStream(file);
      try {
        fis.read(original);
      } finally {
        fis.close();
      }
      ZipOutputStream zop = new ZipOutputStream(new FileOutputStream(file));
      ZipInputStream zis = new ZipInputStream( new ByteArrayInputStream( original ) );
      try {
        ZipEntry next = null;
        while ((next = zis.getNextEntry()) != null) {
          // Only the name of the matching entry changes; its bytes are copied unchanged like every
          // other entry.
          if ( next.getName().equals( resource.getPath() ) )
            zop.putNextEntry(new ZipEntry( newName  ));
          else
            zop.putNextEntry(new ZipEntry(next.getName()));
          byte buf[] = new byte[1024];
          int len;
          while ((len = zis.read(buf)) != -1) {
            zop.write(buf, 0, len);
          }
        }
      } finally {
        zop.close();
      }
    } catch ( Throwable ex ) {
      writeBytes( original, file );
      connect( null, null, null );
      throw new ResourceException( "Can't store : " + ex.getMessage() );
    }

    // Rebuilds the entry list so list shows the new name.
    connect( null, null, null );
  }
}
