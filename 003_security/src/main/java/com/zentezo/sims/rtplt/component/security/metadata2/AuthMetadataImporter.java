/*
 * Command-line tool that imports authorization metadata from a file into the database or rolls
 * back to the point saved by the last import. main picks a Spring context file from the dbtype
 * system property, takes the manager and transaction manager beans from BeanLocator and runs one
 * command. An import parses the file, writes a log record, backs up the tables, then deletes,
 * writes and relinks data in one transaction. A rollback asks for confirmation on standard input
 * and then restores the backup in one transaction. Any failure after a log record exists also
 * marks that record as failed.
 */
package com.zentezo.sims.rtplt.component.security.metadata2;

import com.zentezo.sims.rtplt.component.springhelper.BeanLocator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Set;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

public class AuthMetadataImporter {
	private static final String ROLLBACK = "rollback";
	private static final String IMPORT = "import";
	private static final String ENV_DBTYPE = "dbtype";
	private static final String ORACLE = "oracle";
	private static final String MYSQL = "mysql";

	private AuthMetadataManager authMetadataManage;
	private PlatformTransactionManager transactionManager;

	/**
	 * Runs steps in a fixed order: parse, log, back up, then one transaction of delete, write,
	 * recover relations and log success. The backup must come first so that recoverRelation and a
	 * later rollback have data to read.
	 */
	private void importMetadata(String fileName) throws Exception {
		long start = System.currentTimeMillis();
		printAndLog("导入权限元数据开始...");
		MetadataLog metadataLog = null;
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		try {
			printAndLog("解析权限元数据文件开始...");
			DomainAuthMetadata authMetadata = authMetadataManage
					.paraseFile(fileName);
			printAndLog("解析权限元数据文件结束");
			metadataLog = new MetadataLog();
			metadataLog.setOperation(IMPORT);
			metadataLog.setFileName(fileName);
			metadataLog.setDomain(authMetadata.getId());
			Set set = authMetadata.subsystemMap.keySet();
			// Strips the brackets from the set's text, so keys {a, b} give "a, b" and an empty set
			// gives "".
			metadataLog.setMetadataId(set.toString().substring(1, set.toString().length() - 1));
			authMetadataManage.doLog(metadataLog);
			printAndLog("备份与权限相关的表开始...");
			// Runs before the transaction below is opened, so a rollback of that transaction does
			// not undo the backup.
			authMetadataManage.backupAuthMetadata(metadataLog);
			printAndLog("备份与权限相关的表结束");
			TransactionStatus statusSave = transactionManager
					.getTransaction(def);
			try {
				printAndLog("删除权限表中域为" + authMetadata.getId() + "子系统为"
						+ set + "的数据开始...");
				authMetadataManage.deleteAuthMetadata(authMetadata);
				printAndLog("删除权限表中域为" + authMetadata.getId() + "子系统为"
						+ set + "的数据结束");
				printAndLog("权限元数据入库开始...");
				authMetadataManage.writeAuthMetadata(authMetadata);
				printAndLog("权限元数据入库结束");
				printAndLog("数据关系恢复开始...");
				authMetadataManage.recoverRelation(metadataLog);
				printAndLog("数据关系恢复结束");
				authMetadataManage.logSuccess(metadataLog);
				transactionManager.commit(statusSave);
			} catch (Exception e) {
				transactionManager.rollback(statusSave);
				throw e;
			}
		} catch (Exception e) {
			// Stays null only when parsing fails, so a bad file leaves no failure record behind.
			if(metadataLog != null){
				// Opens a new transaction because the import transaction has already been rolled
				// back by the inner catch.
				TransactionStatus status = transactionManager.getTransaction(def);
				authMetadataManage.logFail(metadataLog);
				transactionManager.commit(status);
			}
			throw new Exception("权限元数据导入失败", e);
		}
		// The elapsed time uses integer division, so 2500 ms is shown as 2 seconds.
		printAndLog("导入权限元数据成功,请检查权限相关表（耗时："
				+ (System.currentTimeMillis() - start) / 1000 + "秒）");
	}

	private void rollbackMetadata() throws Exception {
		printAndLog("回滚权限元数据开始...");
		MetadataLog metadataLog = null;
		DefaultTransactionDefinition def = new DefaultTransactionDefinition();
		def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRED);
		try {
			MetadataLog lastMetadataLog = authMetadataManage
					.getLastMetadataLog();
			// Refuses to continue when the last log record is not restorable. The exception is
			// wrapped below as a rollback failure.
			if (!authMetadataManage.canRestore(lastMetadataLog)) {
				throw new Exception("不能进行回滚操作");
			}

			printAndLog("要对"
					+ lastMetadataLog.getOperator()
					+ "在"
					+ lastMetadataLog.getOperationDate()
					+ "进行的"
					+ lastMetadataLog.getOperation()
					+ "操作进行回滚，确认吗？(y/n)");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(System.in));
			// readLine returns null at end of input, and that counts as a "no" answer. The method
			// then returns before any log record is written.
			String qr = reader.readLine();
			if (!"y".equalsIgnoreCase(qr)) {
				printAndLog("回滚操作取消.");
				return;
			}

			metadataLog = new MetadataLog();
			metadataLog.setOperation(ROLLBACK);			
			metadataLog.setPrefix("R");
			authMetadataManage.doLog(metadataLog);

			TransactionStatus statusRollback = transactionManager
					.getTransaction(def);
			try {
				// Clears all authorization metadata, not just one domain, before restoring from
				// the last log record.
				authMetadataManage.deleteAllAuthMetadata();
				authMetadataManage.restoreAuthMetadata(lastMetadataLog);
				authMetadataManage.logSuccess(metadataLog);
				transactionManager.commit(statusRollback);
			} catch (Exception e) {
				transactionManager.rollback(statusRollback);
				throw e;
			}

		} catch (Exception e) {
			if(metadataLog != null){
				//因为已回滚，所以这儿无需开启办事务
				authMetadataManage.logFail(metadataLog);
			}
			throw new Exception("权限元数据回滚失败", e);
		}
		printAndLog("回滚权限元数据结束");

	}

	public static void main(String[] args) {
		if (args.length < 1) {
			printHelp();
			System.exit(-1);
		}
		String command = args[0];
		String fileName = null;
		// Defaults to oracle. A blank value also picks the base context file. Any other value is
		// added to the name, so -Ddbtype=mysql loads
		// applicationContext-metadata-importer-mysql.xml.
		String dbtype = System.getProperty(ENV_DBTYPE, ORACLE);
		String contextPath ;
		if(ORACLE.equals(dbtype) || "".equals(dbtype.trim())){
			contextPath = "com/zentezo/sims/rtplt/component/security/metadata2/applicationContext-metadata-importer.xml";
		}else{
			contextPath = "com/zentezo/sims/rtplt/component/security/metadata2/applicationContext-metadata-importer-"+dbtype+".xml";
		}
		// Has to run before the first getBeanInstance call so that beans come from the chosen
		// file.
		BeanLocator.setConfigurationFileName(contextPath);
		try {
			AuthMetadataImporter importer = (AuthMetadataImporter) BeanLocator
					.getBeanInstance("authMetadataImporter");
			// Assigns the fields directly from the context, which replaces anything the setters
			// may have injected into the bean.
			importer.authMetadataManage = (AuthMetadataManager) BeanLocator
					.getBeanInstance("authMetadataManage");
			importer.transactionManager = (PlatformTransactionManager) BeanLocator
					.getBeanInstance("transactionManager");
			if (IMPORT.equals(command)) {
				if (args.length != 2) {
					printHelp();
					System.exit(-1);
				}
				fileName = args[1];
				importer.importMetadata(fileName);
			} else if (ROLLBACK.equals(command)) {
				if (args.length > 1) {
					printHelp();
					System.exit(-1);
				}
				importer.rollbackMetadata();
			} else {
				printAndLog("无效的命令,command=" + command);
				printHelp();
			}
		} catch (Exception e) {
			System.out.println("执行出错：" + e.getMessage());
			e.printStackTrace();
		}
	}

	private static void printHelp() {
		printAndLog("用法:java com.zentezo.sims.rtplt.component.security.metadata2.AuthMetadataImporter"
				+ " <命令> <文件名>");
		printAndLog("    命令:import|rollback");
		printAndLog("    文件名:要输入的文件名");
		printAndLog("    例如:");
		printAndLog("      将metadata.xml文件中的元数据导入数据库权限表中:");
		printAndLog("        java com.zentezo.sims.rtplt.component.security.metadata2.AuthMetadataImporter import metadata.xml");
		printAndLog("      \t上次元数据操作（导入）时设置了一个元数据还原点，回滚到那个还原点:");
		printAndLog("        java com.zentezo.sims.rtplt.component.security.metadata2.AuthMetadataImporter rollback");
	}


	/**
	 * Writes only to standard output. Nothing is logged elsewhere.
	 */
	private static void printAndLog(String message){
		System.out.println(message);
	}

	public AuthMetadataManager getAuthMetadataManage() {
		return authMetadataManage;
	}

	public void setAuthMetadataManage(AuthMetadataManager authMetadataManage) {
		this.authMetadataManage = authMetadataManage;
	}

	public PlatformTransactionManager getTransactionManager() {
		return transactionManager;
	}

	public void setTransactionManager(
			PlatformTransactionManager transactionManager) {
		this.transactionManager = transactionManager;
	}

}
