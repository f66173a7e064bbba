/*
 * Command-line tool that loads scripts.xml and local.properties, then generates or removes a
 * launcher for every Script entry in the install bin directory. The constructor loads properties
 * first, because install.bin.dir decides whether scripts.xml is read at all. It then registers the
 * generate and remove commands that main dispatches from its arguments.
 */
package com.calnelor.script;

import com.calnelor.cmd.Command;
import com.calnelor.cmd.CommandArgs;
import com.calnelor.cmd.CommandSet;
import com.calnelor.xml.PersistentJdom;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class ScriptGenerator extends PersistentJdom {
	private static final Logger LOG = Logger.getLogger("com.calnelor.script");

	private static final String LOCAL_PROPERTIES = "local.properties";
	private static final String INSTALL_BIN_DIR = "install.bin.dir";

	private final Properties fProperties = new Properties();

	private final File fInstallDir;

	private final Collection<Script> fScripts = new ArrayList<Script>();
	private final CommandSet fCommandSet = new CommandSet();

	public ScriptGenerator() {
		super(new File("scripts.xml"));
		// Stays null when local.properties is missing or unreadable, so getInstallDir can return
		// null and no scripts are loaded.
		File installDir = null;
		File local = new File(LOCAL_PROPERTIES);
		if (local.exists()) {
			try {
				FileInputStream fis = new FileInputStream(local);
				getProperties().load(fis);
				fis.close();
				installDir = new File(getProperties().getProperty(INSTALL_BIN_DIR, ""));
				if (installDir.exists()) {
					// Scripts are loaded only when the install directory exists; otherwise
					// generate and remove have nothing to act on.
					read();
				}
				else {
					LOG.error("Invalid installation dir [" + installDir + "]");
				}
			}
			catch (FileNotFoundException fnfe) {
				LOG.error("problem reading file", fnfe);
			}
			catch (IOException ioe) {
				LOG.error("problem reading file", ioe);
			}
		}
		else {
			LOG.error("No such file [local.properties]");
		}
		fInstallDir = installDir;

		getCommandSet().define(new Command("generate") {
			@Override
			public boolean process(CommandArgs pArgs) {
				boolean result = false;
				// The command succeeds only when no further arguments follow its name; otherwise
				// it returns false and nothing runs.
				if (pArgs.exhausted()) {
					ScriptGenerator.this.generate();
					result = true;
				}
				return result;
			}
		}).define(new Command("remove") {
			@Override
			public boolean process(CommandArgs pArgs) {
				boolean result = false;
				if (pArgs.exhausted()) {
					ScriptGenerator.this.remove();
					result = true;
				}
				return result;
			}
		});
	}

	public Properties getProperties() {
		return fProperties;
	}

	public File getInstallDir() {
		return fInstallDir;
	}

	public Collection<Script> getScripts() {
		return fScripts;
	}

	public CommandSet getCommandSet() {
		return fCommandSet;
	}

	/**
	 * Every script writes into the same install directory using the same properties.
	 */
	public void generate() {
		for (Script script : getScripts()) {
			script.generate(getInstallDir(), getProperties());
		}
	}

	public void remove() {
		for (Script script : getScripts()) {
			script.remove(getInstallDir());
		}
	}

	@Override
	public Element toXml() {
		return null;
	}

	@Override
	protected void parse(Element pRoot) {
		// Only Script children of a Scripts root are read, and each becomes one Script in document
		// order.
		if (pRoot.getName().equals("Scripts")) {
			@SuppressWarnings("unchecked")
			List<Element> children = pRoot.getChildren("Script");
			for (Element child : children) {
				getScripts().add(new Script(child));
			}
		}
		else {
			LOG.error("Invalid defining node: " + pRoot);
		}
	}

	public static void main(String[] args) {
		ScriptGenerator sg = new ScriptGenerator();

		sg.getCommandSet().process(args);
	}
}
