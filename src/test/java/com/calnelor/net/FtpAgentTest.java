/*
 * Runs FtpAgent against an embedded Apache FtpServer on the loopback address. The server has one
 * user whose home is target/ftp-root. Before the server starts, the same password is written,
 * encrypted, to the credentials file in the home directory, where StoredCredentials reads it. Then
 * whole directories and single files are uploaded, downloaded and deleted, and the tests check
 * what lands on the server root and on local disk. The server is shared by all tests and stopped
 * once at the end.
 */
package com.calnelor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calnelor.TestSupport;
import com.calnelor.file.Directory;
import com.calnelor.util.HashCrypt;
import com.calnelor.util.StoredCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Properties;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class FtpAgentTest {

    private static final File ROOT = new File("target/ftp-root").getAbsoluteFile();
    private static FtpServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        // The password is stored as StoredCredentials stores it, before that class first loads.
        Properties credentials = new Properties();
        // The key joins host and user with a bar, and the same string keys the HashCrypt that
        // encrypts the password.
        credentials.put("localhost|tester", new HashCrypt("localhost|tester").encrypt("secret"));
        // The file goes into .mkutils under the user's home directory, which Directory.ensure
        // creates when absent.
        File home = Directory.ensure(new File(System.getProperty("user.home"), ".mkutils")).getFile();
        FileOutputStream output = new FileOutputStream(new File(home, StoredCredentials.PROPS_FILENAME));
        credentials.store(output, null);
        output.close();

        // Emptying the server root stops files from an earlier run from changing what the tests
        // find.
        Directory.ensure(ROOT).clear();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 21 is used because the agent is given a host name but no port.
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        BaseUser user = new BaseUser();
        user.setName("tester");
        user.setPassword("secret");
        user.setHomeDirectory(ROOT.getPath());
        // Without write permission the server would refuse the uploads, deletes and directory
        // creation the tests need.
        user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
        users.save(user);
        factory.setUserManager(users);
        sServer = factory.createServer();
        sServer.start();
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    private static File write(File pFile, String pText) throws Exception {
        pFile.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(pFile);
        writer.write(pText);
        writer.close();
        return pFile;
    }

    private static String read(File pFile) throws Exception {
        return TestSupport.readAll(new FileInputStream(pFile));
    }

    /**
     * Builds an agent for the test user on localhost in the given remote directory. The flag
     * decides whether missing remote directories are created.
     */
    private static FtpAgent agent(String pDir, boolean pCreatePath) {
        FtpAgent agent = new FtpAgent("localhost", "tester", pDir);
        agent.setCreatePath(pCreatePath);
        return agent;
    }

    @Test
    public void dirPutThenGetMirrorsIt() throws Exception {
        File local = new File("target/ftp-local");
        write(new File(local, "a.txt"), "alpha");
        write(new File(local, "b.txt"), "beta");
        // A file already on the server lets the test check that a directory upload removes remote
        // files absent locally.
        write(new File(ROOT, "site/docs/stale.txt"), "old");
        FtpAgent site = agent("site", true);
        site.putFile(local, "docs");
        assertEquals("alpha", read(new File(ROOT, "site/docs/a.txt")));
        assertFalse(new File(ROOT, "site/docs/stale.txt").exists());

        File copy = new File("target/ftp-copy");
        // Likewise, a local-only file must be removed when the remote directory is fetched back.
        write(new File(copy, "old-copy.txt"), "local only");
        site.getFile("docs", copy);
        assertEquals("beta", read(new File(copy, "b.txt")));
        assertFalse(new File(copy, "old-copy.txt").exists());
    }

    @Test
    public void fileTransfersAndCreatePath() throws Exception {
        File file = write(new File("target/ftp-one/note.txt"), "note");
        // The remote path does not exist yet, so createPath must build both levels.
        FtpAgent put = agent("new/path", true);
        put.putFile(file);
        assertTrue(put.getSuccess());
        assertEquals("note", read(new File(ROOT, "new/path/note.txt")));

        File back = new File("target/ftp-back/note.txt");
        agent("new/path", false).getFile("note.txt", back);
        assertEquals("note", read(back));

        FtpAgent delete = agent("new/path", false);
        delete.deleteFile("note.txt");
        assertTrue(delete.getSuccess());
        assertFalse(new File(ROOT, "new/path/note.txt").exists());

        // With createPath off and no such path, the upload fails and nothing is created on the
        // server.
        FtpAgent missing = agent("no/such/path", false);
        missing.putFile(file);
        assertFalse(missing.getSuccess());
        assertFalse(new File(ROOT, "no").exists());
        FtpStatistics statistics = ((DefaultFtpServer) sServer).getServerContext().getFtpStatistics();
        // Polls up to 50 times, 100 ms apart (five seconds), until the server counts no open
        // connections, so a failed transfer must still disconnect.
        for (int i = 0; i < 50 && statistics.getCurrentConnectionNumber() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, statistics.getCurrentConnectionNumber());
    }
}
