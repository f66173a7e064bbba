/*
 * Copies files between a local directory and one remote FTP directory, or uploads, downloads or
 * deletes single files there. Each public operation wraps its work in an Action and passes it to
 * runAction. runAction resets the per-run state and calls run on the calling thread. run checks
 * host and user, connects and logs in, walks vDirs with chdir, runs the action, and then
 * disconnects. Directory mirroring uses vExistingFiles as a to-delete set: it is filled with what
 * the target side holds, each transferred file is removed from it, and whatever remains is deleted
 * afterwards.
 */
package com.calnelor.net;

import com.calnelor.file.Directory;
import com.calnelor.util.StoredCredentials;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.Logger;

public class FtpAgent implements Runnable {
   private static final Logger LOG = Logger.getLogger(FtpAgent.class);
   /**
    * Accepts only plain files, so putDir does not upload subdirectories of a local directory and
    * getDir does not delete them.
    */
   private static FileFilter FILTER = new FileFilter() {
      public boolean accept(File pathname) {
         boolean result = pathname.isFile();
         return result;
      }
   };
   // File system actions.
   private static final Action UNDEFINED_ACTION = new Noop();

   private String vHost = "";
   private String vUser = "";
   private String vPass = "";
   // Internal state info.
   private final LinkedList vDirs = new LinkedList();
   /**
    * One client serves every operation; each run connects it, and the finally block in run
    * disconnects it again.
    */
   private final FTPClient vClient = new FTPClient();
   /**
    * Per-run to-delete set, cleared by runAction. putDir fills it with remote names as Strings and
    * getDir with local File objects.
    */
   private final Set vExistingFiles = new HashSet();
   private Action vAction = UNDEFINED_ACTION;
   /**
    * Becomes true after any single successful upload, download or delete. Only runAction resets
    * it, so it means at least one step of the last run worked.
    */
   private boolean vSuccess = false;

   /**
    * When true, chdir creates missing remote directory segments instead of failing.
    */
   private boolean vCreatePath = false;

   /**
    * Number of files handed to the last collection put or get, not the number that succeeded;
    * single-file operations leave it unchanged.
    */
   private int vCount = 0;

   abstract static class Action implements Runnable {
   }

   /**
    * Default action, so running the agent without setting an action only logs an error.
    */
   static class Noop extends Action {
      public void run() {
         LOG.error("No action defined.");
      }
   }

   /**
    * Snapshot of the server's current working directory, keyed by entry name and taken once in the
    * constructor; chdir therefore builds a new one at every level.
    */
   class DirContents {
      private final Map vMap = new HashMap();
      private boolean vHasError = false;

      DirContents(FTPClient client) {
         try {
            FTPFile[] files = client.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
               FTPFile file = files[i];
               getMap().put(file.getName(), file);
            }
         } catch (IOException ioe) {
            // The map keeps whatever was added before the failure. Callers check getHasError to
            // tell a failed listing from an empty directory.
            vHasError = true;
            LOG.error("Problem listing dir contents.", ioe);
         }
      }

      protected Map getMap() {
         return vMap;
      }

      protected boolean getHasError() {
         return vHasError;
      }

      protected FTPFile lookup(String pName) {
         FTPFile result = (FTPFile) getMap().get(pName);
         return result;
      }

      public boolean exists(String pName) {
         boolean result = lookup(pName) != null;
         return result;
      }

      public boolean isDirectory(String pName) {
         FTPFile file = lookup(pName);
         boolean result = file != null && file.isDirectory();
         return result;
      }

      /**
       * Returns only the entries the server reports as plain files, in HashMap order.
       */
      public Collection listPlainFiles() {
         Collection result = new ArrayList();
         Iterator iterator = getMap().values().iterator();
         while (iterator.hasNext()) {
            FTPFile file = (FTPFile) iterator.next();
            if (file.isFile())
               result.add(file);
         }
         return result;
      }
   }

   public FtpAgent() {
   }

   public FtpAgent(String pHost, String pUser, String pDir) {
      this();
      initialize(pHost, pUser, pDir);
   }

   public void initialize(String pHost, String pUser, String pDir) {
      vHost = pHost;
      vUser = pUser;
      // Only one trailing slash or backslash is stripped, and splitting on '/' drops empty
      // segments. So "/pub/data/" gives [pub, data], and that path is followed from the login
      // directory.
      String dir = pDir.replaceFirst("(/|\\\\)$", "");
      getDirs().clear();
      String[] parts = dir.split("/");
      for (int i = 0; i < parts.length; i++) {
         if (!"".equals(parts[i]))
            getDirs().add(parts[i]);
      }
   }

   public String getHost() {
      return vHost;
   }

   public String getUser() {
      return vUser;
   }

   public boolean getSuccess() {
      return vSuccess;
   }

   protected LinkedList getDirs() {
      return vDirs;
   }

   protected FTPClient getClient() {
      return vClient;
   }

   protected Set getExistingFiles() {
      return vExistingFiles;
   }

   protected Action getAction() {
      return vAction;
   }

   public boolean getCreatePath() {
      return vCreatePath;
   }

   public int getCount() {
      return vCount;
   }

   protected void setSuccess(boolean pSuccess) {
      vSuccess = pSuccess;
   }

   protected void setAction(Action pAction) {
      vAction = pAction;
   }

   public void setCreatePath(boolean pCreatePath) {
      vCreatePath = pCreatePath;
   }

   private void setCount(int pCount) {
      vCount = pCount;
   }

   // Internal helpers.
   protected String getPass() {
      // Looked up only when host and user are both set, and kept in vPass; a non-empty vPass is
      // never fetched again.
      if ("".equals(vPass) && !"".equals(getHost()) && !"".equals(getUser())) {
         StoredCredentials credentials = StoredCredentials.getInstance();
         vPass = credentials.giveOrCreatePassword(getHost(), getUser());
      }
      return vPass;
   }

   /**
    * Walks vDirs one segment at a time. It lists the current level to see whether the next segment
    * exists, creates it when vCreatePath allows, and then changes into it. Returns false at the
    * first segment that is missing, cannot be made or cannot be entered.
    */
   protected boolean chdir() {
      boolean success = true;
      String builtPath = "";
      try {
         Iterator iterator = getDirs().iterator();
         while (success && iterator.hasNext()) {
            String subdir = (String) iterator.next();
            builtPath = "".equals(builtPath) ? subdir : builtPath + "/" + subdir;
            DirContents contents = new DirContents(getClient());
            if (!contents.exists(subdir)) {
               if (getCreatePath()) {
                  LOG.info("Creating subdirectory [" + builtPath + "]");
                  success = getClient().makeDirectory(subdir);
               } else {
                  LOG.error("No such path [" + givePath() + "]");
                  success = false;
               }
            }
            if (success) {
               if (getClient().changeWorkingDirectory(subdir)) {
                  LOG.debug("Chdir to [" + builtPath + "].");
               } else {
                  success = false;
                  LOG.error("Problem chdir to [" + subdir + "].");
               }
            }
         }
      } catch (IOException ioe) {
         success = false;
         // An I/O failure part-way through the walk closes the connection here, so the finally
         // block in run finds it closed.
         if (getClient().isConnected()) {
            try {
               LOG.error("Disconnecting.");
               getClient().disconnect();
            } catch (IOException f) {
               // no-op
            }
         }
         LOG.error("Problem with chdir on server.", ioe);
      }

      return success;
   }

   /**
    * Connects, checks the greeting reply, logs in with getPass and switches to binary transfers;
    * returns true only when all of these succeed. After a failed login or type change the client
    * stays connected, and run's finally block disconnects it.
    */
   protected boolean connect() {
      boolean result = false;
      try {
         getClient().connect(getHost());
         int reply = getClient().getReplyCode();
         if (FTPReply.isPositiveCompletion(reply)) {
            LOG.debug("Connected to [" + getHost() + "].");
            if (getClient().login(getUser(), getPass())) {
               LOG.debug("Logged in as [" + getUser() + "].");
               if (getClient().setFileType(FTPClient.BINARY_FILE_TYPE)) {
                  result = true;
               } else {
                  LOG.error("Could not set file transfer type binary.");
               }
            } else {
               LOG.error("Error logging in as [" + getUser() + "].");
            }
         } else {
            LOG.error("Disconnecting.");
            getClient().disconnect();
            LOG.error("Bad reply from [" + getHost() + "].");
         }
      } catch (UnknownHostException uhe) {
         LOG.error("Could not connect to server; " + uhe);
      } catch (IOException ioe) {
         LOG.error("Problem with connection to server.", ioe);
      } finally {
         if (!getClient().isConnected()) {
            try {
               LOG.error("Disconnecting.");
               getClient().disconnect();
            } catch (IOException f) {
               // no-op
            }
         }
      }
      return result;
   }

   /**
    * After a failed listing nothing is recorded, so no remote file is deleted later.
    */
   protected void recordCurrentRemoteContents() {
      DirContents contents = new DirContents(getClient());
      if (!contents.getHasError()) {
         Iterator iterator = contents.listPlainFiles().iterator();
         while (iterator.hasNext()) {
            FTPFile file = (FTPFile) iterator.next();
            getExistingFiles().add(file.getName());
         }
      }
   }

   /**
    * Deletes each recorded remote name that no upload removed. The first IOException ends the loop
    * and leaves the later names alone.
    */
   protected void deleteUnreplacedRemoteFiles() {
      try {
         Iterator iterator = getExistingFiles().iterator();
         while (iterator.hasNext()) {
            String filename = (String) iterator.next();
            if (getClient().deleteFile(filename)) {
               LOG.debug("Deleted: " + filename);
            } else {
               LOG.warn("Could not delete: " + filename);
            }
         }
      } catch (IOException ioe) {
         LOG.error("Could not delete from current dir.", ioe);
      }
   }

   /**
    * The Files come from pDir's listing; their paths must equal those built in get for the
    * removals there to match.
    */
   protected void recordCurrentLocalContents(File pLocalDir) {
      getExistingFiles().addAll(listLocalDirFiles(pLocalDir));
   }

   /**
    * Deletes each local file that no download took out of the set; a failed delete is only logged.
    */
   protected void deleteUnreplacedLocalFiles() {
      Iterator iterator = getExistingFiles().iterator();
      while (iterator.hasNext()) {
         File file = (File) iterator.next();
         if (file.delete()) {
            LOG.debug("Deleted: " + file);
         } else {
            LOG.warn("Could not delete: " + file);
         }
      }
   }

   protected void disconnect() {
      try {
         getClient().logout();
      } catch (IOException f) {
      }
      try {
         LOG.debug("Disconnecting.");
         getClient().disconnect();
      } catch (IOException f) {
      }
   }

   protected void put(Collection pFiles) {
      // The count is taken before any transfer, so it includes files that later fail.
      setCount(pFiles.size());
      Iterator iterator = pFiles.iterator();
      while (iterator.hasNext()) {
         File local = (File) iterator.next();
         put(local, local.getName());
      }
   }

   /**
    * Downloads each remote file into pLocal. Names that resolve outside pLocal, such as "../x",
    * are skipped with an error.
    */
   protected void get(Collection pFiles, File pLocal) {
      setCount(pFiles.size());
      Iterator iterator = pFiles.iterator();
      while (iterator.hasNext()) {
         FTPFile remote = (FTPFile) iterator.next();
         String remoteName = remote.getName();
         File local = new File(pLocal, remoteName);
         if (isWithinDir(pLocal, local)) {
            // Local contents are recorded as File objects.
            getExistingFiles().remove(local);
            get(remoteName, local);
         } else {
            LOG.error("Skipping remote file [" + remoteName + "]; it resolves outside [" + pLocal + "].");
         }
      }
   }

   /**
    * Compares canonical paths, so '..' segments are resolved before the check; a path that cannot
    * be resolved counts as outside.
    */
   private static boolean isWithinDir(File pDir, File pFile) {
      try {
         String base = pDir.getCanonicalPath();
         String path = pFile.getCanonicalPath();
         // The separator suffix stops a sibling such as /data/out2 from passing as inside
         // /data/out.
         String prefix = base.endsWith(File.separator) ? base : base + File.separator;
         return path.startsWith(prefix);
      } catch (IOException ioe) {
         LOG.error("Could not resolve local path [" + pFile + "].", ioe);
         return false;
      }
   }

   protected void put(File pFile, String pRemoteName) {
      // Taken off before the upload, so a remote copy that fails to be replaced is kept.
      getExistingFiles().remove(pRemoteName);
      try {
         FileInputStream fis = new FileInputStream(pFile);
         if (getClient().storeFile(pRemoteName, fis)) {
            LOG.debug(String.format("Published [%s] to [%s/%s]", pFile.getAbsolutePath(), givePath(), pRemoteName));
            // A single success marks the whole run as successful; a failure does not reset the
            // flag.
            setSuccess(true);
         } else {
            LOG.error(
                  String.format("Problem uploading [%s] to [%s/%s]", pFile.getAbsolutePath(), givePath(), pRemoteName));
         }
         fis.close();
      } catch (FileNotFoundException fnfe) {
         LOG.error("Could not find local file.", fnfe);
      } catch (IOException ioe) {
         LOG.error("Problem saving remote file.", ioe);
      }
   }

   protected void get(String pRemoteName, File pLocalFile) {
      // The parent directory is handed to Directory.ensure only when the local path has a parent.
      Directory parent = new Directory(pLocalFile.getParentFile());
      if (parent.getFile() != null)
         parent.ensure();
      String fullname = givePath() + "/" + pRemoteName;
      try {
         // The stream creates or truncates the local file before the transfer begins.
         FileOutputStream fos = new FileOutputStream(pLocalFile);
         if (getClient().retrieveFile(pRemoteName, fos)) {
            LOG.debug("Retrieved [" + fullname + "] to [" + pLocalFile.getAbsolutePath() + "]");
            setSuccess(true);
         } else {
            LOG.error("Problem downloading [" + fullname + "]; probably does not exist.");
         }
         fos.close();
      } catch (FileNotFoundException fnfe) {
         LOG.error("Could not find local file.", fnfe);
      } catch (IOException ioe) {
         LOG.error("Problem saving remote file.", ioe);
      }
   }

   protected void delete(String pRemoteName) {
      try {
         String fullname = givePath() + "/" + pRemoteName;
         if (getClient().deleteFile(pRemoteName)) {
            LOG.debug("Deleted [" + fullname + "]");
            setSuccess(true);
         } else {
            LOG.error("Problem deleting [" + fullname + "]; probably does not exist.");
         }
      } catch (FileNotFoundException fnfe) {
         LOG.error("Could not find local file.", fnfe);
      } catch (IOException ioe) {
         LOG.error("Problem saving remote file.", ioe);
      }
   }

   // Helpers.
   protected Collection listLocalDirFiles(File pDir) {
      // The TreeSet orders files by path. A null listing, as returned for a path that is not a
      // directory, gives an empty collection.
      Collection result = new TreeSet();
      File[] array = pDir.listFiles(FILTER);
      for (int i = 0; array != null && i < array.length; i++) {
         result.add(array[i]);
      }

      return result;
   }

   /**
    * Runs synchronously, after clearing the to-delete set and the success flag left by any
    * previous run.
    */
   protected void runAction(Action pAction) {
      getExistingFiles().clear();
      setSuccess(false);
      setAction(pAction);
      run();
   }

   public String toString() {
      String result = getUser() + "@" + getHost() + ":" + givePath();
      return result;
   }

   public boolean isDefined() {
      boolean result = !"".equals(getHost()) && !"".equals(getUser());
      return result;
   }

   /**
    * Joins vDirs with '/', e.g. [pub, data] gives "pub/data"; an empty path gives an empty string.
    */
   public String givePath() {
      StringBuffer buffer = new StringBuffer();
      boolean first = true;
      Iterator iterator = getDirs().iterator();
      while (iterator.hasNext()) {
         if (first)
            first = false;
         else
            buffer.append('/');
         buffer.append(iterator.next());
      }
      return buffer.toString();
   }

   /**
    * Uploads each plain file of pDir under its own name, then deletes remote plain files that were
    * not among them. The local list is taken before connecting.
    */
   public void putDir(final File pDir) {
      final Collection files = listLocalDirFiles(pDir);
      // With an empty local directory no connection is made, so no remote file is deleted and
      // getSuccess keeps its previous value.
      if (files.isEmpty()) {
         LOG.error("Local directory is empty.");
      } else {
         Action action = new Action() {
            public void run() {
               recordCurrentRemoteContents();
               put(files);
               deleteUnreplacedRemoteFiles();
            }
         };
         runAction(action);
      }
   }

   /**
    * Downloads every remote plain file into pLocalDir, then deletes local plain files that had no
    * remote counterpart.
    */
   public void getDir(final File pLocalDir) {
      Action action = new Action() {
         public void run() {
            DirContents contents = new DirContents(getClient());
            // A listing that failed looks empty, so local files are then kept.
            if (!contents.getHasError()) {
               recordCurrentLocalContents(pLocalDir);
            }
            get(contents.listPlainFiles(), pLocalDir);
            deleteUnreplacedLocalFiles();
         }
      };
      runAction(action);
   }

   public void putFile(File pFile) {
      putFile(pFile, pFile.getName());
   }

   public void putFile(final File pFile, final String pRemoteName) {
      if (pFile.isDirectory()) {
         // The remote name serves as one more path segment while putDir runs. putDir returns only
         // after its run ends, so removeLast restores vDirs.
         getDirs().add(pRemoteName);
         putDir(pFile);
         getDirs().removeLast();
      }
      else {
         Action action = new Action() {
            public void run() {
               put(pFile, pRemoteName);
            }
         };
         runAction(action);
      }
   }

   public void getFile(final String pRemoteName, final File pLocalFile) {
      // The local side decides: an existing local directory receives the remote directory
      // pRemoteName, and anything else receives a single-file download.
      if (pLocalFile.isDirectory()) {
         getDirs().add(pRemoteName);
         getDir(pLocalFile);
         getDirs().removeLast();
      }
      else {
         Action action = new Action() {
            public void run() {
               get(pRemoteName, pLocalFile);
            }
         };
         runAction(action);
      }
   }

   public void deleteFile(final String pRemoteName) {
      Action action = new Action() {
         public void run() {
            delete(pRemoteName);
         }
      };
      runAction(action);
   }

   /**
    * Each step gates the next: an undefined host or user, a failed connect or a failed chdir skips
    * the action. Any Throwable is logged, not thrown, so callers learn the outcome only from
    * getSuccess.
    */
   public void run() {
      try {
         if (isDefined()) {
            if (connect()) {
               if (chdir()) {
                  getAction().run();
               }
            }
         }
         else {
            LOG.error("Connection information not defined: " + this);
         }
      } catch (Throwable thr) {
         LOG.error("Problem with an FTP operation.", thr);
      } finally {
         // A failed login, a missing path or a failing action also end the connection.
         if (getClient().isConnected()) {
            disconnect();
         }
      }
   }
}
