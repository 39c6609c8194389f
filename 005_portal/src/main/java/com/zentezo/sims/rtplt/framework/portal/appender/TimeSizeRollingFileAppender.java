/*
 * Log4j RollingFileAppender that also rolls files over when the calendar date changes. setFile
 * resolves relative paths against a static root path, so setLogRootPath must run before it to take
 * effect. activateOptions takes the current date from the file's modification time, and subAppend
 * compares each event's date with it before writing.
 */
package com.zentezo.sims.rtplt.framework.portal.appender;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 按日期和大小滚动的log4j文件输出。相对路径的File相对于日志根目录(setLogRootPath)。
 * 文件超过MaxFileSize时滚动为File.1..File.MaxBackupIndex；日期变化时，File及其编号备份改名为File.yyyy-MM-dd[.n]。
 */
public class TimeSizeRollingFileAppender extends RollingFileAppender {

	private static String logRootPath;

	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/** 当前文件所属的日期 */
	private String period;

	public static void setLogRootPath(String path) {
		logRootPath = path;
	}

	@Override
	public void setFile(String file) {
		File f = new File(file.trim());
		if (!f.isAbsolute() && logRootPath != null) {
			f = new File(logRootPath, f.getPath());
		}
		super.setFile(f.getPath());
	}

	@Override
	public void activateOptions() {
		super.activateOptions();
		if (fileName != null) {
			// Because the date comes from the file's modification time, a file last written on an
			// earlier day is rolled on the first event of the new day.
			period = dateFormat.format(new Date(new File(fileName).lastModified()));
		}
	}

	@Override
	protected void subAppend(LoggingEvent event) {
		String eventPeriod = dateFormat.format(new Date(event.timeStamp));
		// Events stamped with a different day than the stored period trigger the roll, whichever
		// direction the date moved.
		if (fileName != null && period != null && !eventPeriod.equals(period)) {
			rollOverByDate(eventPeriod);
		}
		super.subAppend(event);
	}

	private void rollOverByDate(String newPeriod) {
		closeFile();
		// For example, app.log becomes app.log.<old date>, and app.log.2 becomes app.log.<old
		// date>.2.
		String target = fileName + "." + period;
		new File(fileName).renameTo(new File(target));
		for (int i = 1; i <= getMaxBackupIndex(); i++) {
			File backup = new File(fileName + "." + i);
			if (backup.exists()) {
				backup.renameTo(new File(target + "." + i));
			}
		}
		period = newPeriod;
		try {
			// Reopens the same file name in truncate mode for the new day.
			setFile(fileName, false, bufferedIO, bufferSize);
		} catch (IOException e) {
			errorHandler.error("打开日志文件失败:" + fileName, e, ErrorCode.FILE_OPEN_FAILURE);
		}
	}
}
