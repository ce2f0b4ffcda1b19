package com.cisco.iptplatform.cli;

import com.cisco.iptplatform.cli.uccx.UccxCliConstants;
import com.cisco.iptplatform.cli.uccx.UccxCliException;
import com.cisco.iptplatform.cli.uccx.trace.ComponentTraces;
import com.cisco.iptplatform.cli.uccx.trace.Components;
import com.cisco.iptplatform.cli.uccx.trace.ModuleTraces;
import com.cisco.iptplatform.cli.uccx.trace.SystemTraces;
import com.cisco.iptplatform.cli.uccx.utils.CliOutputWriter;
import com.cisco.iptplatform.cli.uccx.utils.TraceUtil;
import com.cisco.iptplatform.cli.uccx.utils.UccxCliUtils;

/**
 * Defines the command class that retrieves and displays the trace settings.
 * 
 */
public class cmdUccxShowTraceLevels extends AbstractUccxCliCmd {

	/** Class name for logging. */
	private static final String CLASS_NAME = "cmdUccxShowTraceLevels";

	/** Return value for the command execution. */
	private String retValue = " Command successful.";

	/** The component whose traces are shown. */
	private Components component = null;

	/** Paging the command output. */
	private boolean pageCommandOutput = false;

	/** Redirecting command's output to file. */
	private boolean redirectOutputToFile = false;

        /** Filename prefix for download files */
        private static final String FILE_PREFIX = "ShowTrace";

	/**
	 * Message displayed to the user indicating the location of the stored trace
	 * settings.
	 */
	private static final String TRACE_SETTINGS_FILE_MSG = " Trace settings stored in file = ";

	/**
	 * Default constructor for the command class.
	 */
	public cmdUccxShowTraceLevels() {
		super(CLASS_NAME);
	}

	/**
	 * With no options, all system traces are shown. Otherwise it expects a component, optionally
	 * followed by a module. A trailing "page" or "file" is removed before counting. Only the last
	 * token is checked, so at most one of the two applies.
	 */
	public String executeCmd(final String[] pOptions) {
		// Reset on every run, because the helpers below set it to failure.
		retValue = " Command successful.";
		pageCommandOutput = false;
		redirectOutputToFile = false;
		final String logClassAndMethod = CLASS_NAME + "::executeCmd - ";

		try {
			if ((m_log != null) && (m_log.isDebugEnabled())) {
				final StringBuilder buff = new StringBuilder(50);
				buff.append(logClassAndMethod);

				if ((pOptions == null) || (pOptions.length == 0)) {
					buff.append(" with no options.");
				} else {
					buff.append(" with options = ");

					for (String options : pOptions) {
						buff.append(options);
						buff.append(",");
					}
				}
				m_log.debug(buff.toString());
			}

			// Test if any options are available.
			if ((pOptions == null) || (pOptions.length == 0)) {
				printSystemTraces();
			} else {
				String[] options = pOptions;
				// output needs to be paged
				if ("page".equalsIgnoreCase(pOptions[pOptions.length - 1])) {
					pageCommandOutput = true;

					if ((m_log != null) && (m_log.isDebugEnabled())) {
						m_log.debug(logClassAndMethod
								+ " Paging output. NewOptions length="
								+ (pOptions.length - 1));
					}

					// The trailing keyword is dropped. For example, {"c","m","page"} becomes
					// {"c","m"}.
					options = new String[pOptions.length - 1];
					System.arraycopy(pOptions, 0, options, 0,
							pOptions.length - 1);
				} else if ("file".equalsIgnoreCase(pOptions[pOptions.length - 1])) {
					// Check if output is to be redirected to a file.
					redirectOutputToFile = true;

					if ((m_log != null) && (m_log.isDebugEnabled())) {
						m_log.debug(logClassAndMethod
								+ " Redirecting output to file. NewOptions length="
								+ (pOptions.length - 1));
					}

					// options content should be moved here
					options = new String[pOptions.length - 1];
					System.arraycopy(pOptions, 0, options, 0,
							pOptions.length - 1);
				}

				// Length 0 here means only "page" or "file" was given, so the system traces are
				// shown with that output mode.
				switch (options.length) {
				case 0: // No options
					printSystemTraces();
					break;
				case 1: // 1 option
					// Check if the component specified is valid.
					if (!TraceUtil.isValidComponent(options[0])) {
						// The helper prints the message and returns the failure string.
						retValue = handleInvalidComponent(options);
					} else {
						// Convert the provided String to enum.
						component = TraceUtil
								.componentStringToEnum(options[0]);

						// Retrieve the component trace settings.
						final ComponentTraces compTraces = UccxCliUtils
								.getConfigAccessor().getComponentTrace(
										component);
						final String traces = compTraces.getAllTraces()
								.toString();
						generateOutput(traces);
						retValue = " Command successful.";
					}
					break;
				case 2: // 2 options
					// Check if the component specified is valid.
					if (!TraceUtil.isValidComponent(options[0])) {
						retValue = handleInvalidComponent(options);
					} else if (!TraceUtil.isValidModule(options[1])) {
						// check if the module specified is valid.
						retValue = handleInvalidModule(options);
					} else {
						final String module = options[1];
						// Convert the provided String to enum.
						component = TraceUtil
								.componentStringToEnum(options[0]);

						final ComponentTraces compTraces = UccxCliUtils
								.getConfigAccessor().getComponentTrace(
										component);

						// Retrieve the module trace settings.
						ModuleTraces moduleTraces = compTraces
								.getModuleTrace(module);

						// Retry with the upper-case module name if not found.
						if (moduleTraces == null) {
							// Module lookup is tried as given and then upper-cased. For example,
							// "abc" is retried as "ABC". If both miss, the break skips the output.
							moduleTraces = compTraces.getModuleTrace(module
									.toUpperCase());

							if (moduleTraces == null) {
								retValue = handleInvalidModule(options);
								break;
							}
						}

						final String traces = moduleTraces.getAllTraces()
								.toString();
						generateOutput(traces);
						retValue = " Command successful.";
					}

					break;
				default: // Invalid number of options
					// More than two options remain after removing a trailing "page" or "file".
					printOnConsole("Invalid number of parameters specified.");
					retValue = " Command failed.";
					break;
				}
			}
		} catch (final UccxCliException e) {
			if ((m_log != null) && (m_log.isErrorEnabled())) {
				m_log.error("Internal CLI Error: ", e);
			}

			// The console gets the exception's console message, while the log keeps the full
			// exception.
			printOnConsole("Internal CLI Error: " + e.getConsoleMessage());
			retValue = " Command failed.";
		}

		if ((m_log != null) && (m_log.isDebugEnabled())) {
			m_log.debug(logClassAndMethod
					+ "exiting, returning " + retValue);
		}

		// The status line is printed on every path, after any trace output.
		printOnConsole(retValue);
		return retValue;
	}

	/**
	 * Writes the trace contents to the console or to a file.
	 * 
	 * @param traces
	 *            Trace String object contents.
	 * @throws UccxCliException
	 *             Error while writing the trace settings.
	 */
	private void generateOutput(final String traces) throws UccxCliException {
		// File output takes effect only when the last option was "file". Otherwise the paging flag
		// decides how the console writer behaves.
		if (redirectOutputToFile) {
			final CliOutputWriter writer = UccxCliUtils.getNewFileWriter(FILE_PREFIX);

			writer.writeField(traces);

			// Flush the writer objects.
			writer.flush();
			// The file location is printed after the flush, so the message refers to a file that
			// already holds the traces.
			printOnConsole(TRACE_SETTINGS_FILE_MSG
					+ UccxCliUtils.getRelativePath(writer.getLocation()));
			writer.close();
		} else {
			final CliOutputWriter writer = UccxCliUtils
					.getConsoleWriter(pageCommandOutput);

			// Print out the trace settings.
			writer.writeField(traces);

			// Flush the writer objects.
			writer.flush();
			writer.close();
		}
	}

	/**
	 * Retrieves the system traces and prints the trace settings to the console
	 * or buffer as defined by the provided parameters.
	 * 
	 * @throws UccxCliException
	 *             Error while generating or retrieving the system trace
	 *             settings.
	 */
	private void printSystemTraces() throws UccxCliException {
		final String logClassAndMethod = CLASS_NAME + "::printSystemTraces - ";

		// Retrieve the traces.
		final SystemTraces systemTraces = UccxCliUtils.getConfigAccessor()
				.getSystemTraces(true);

		// convert System Traces objects to String for printing out.
		final StringBuilder buff = new StringBuilder(50);
		buff.append(" Complete system traces are as follows - ");
		buff.append(UccxCliConstants.NL);
		buff.append(UccxCliConstants.NL);
		buff.append(systemTraces.getAllTraces().toString());
		final String traces = buff.toString();

		// info messages.
		if ((m_log != null) && (m_log.isInfoEnabled())) {
			// The full trace text is written to the info log as well as to the output.
			m_log.info(logClassAndMethod
					+ "Trace settings=" + traces);
		}

		// Print out the trace settings.
		generateOutput(traces);
		retValue = " Command successful.";
	}

	/**
	 * Handles the case where an invalid module was provided as the command
	 * option.
	 * 
	 * @param pOptions
	 *            Command options provided in the CLI.
	 * @return Success/Failure string indicating the success/failure of the
	 *         command operation.
	 */
	private String handleInvalidModule(final String[] pOptions) {
		// Only called from the two-option case, so index 1 always exists.
		final String msg = String.format(
				"Invalid module specified. Module = %s", pOptions[1]);

		if ((m_log != null) && (m_log.isErrorEnabled())) {
			m_log.error(msg);
		}

		printOnConsole(msg);
		retValue = " Command failed.";
		return retValue;
	}

	/**
	 * Handles the case where an invalid component was provided as command
	 * option.
	 * 
	 * @param pOptions
	 *            Command options provided in the CLI.
	 * @return Success/Failure string indicating the success/failure of the
	 *         command operation.
	 */
	private String handleInvalidComponent(final String[] pOptions) {
		// Called from the one- and two-option cases, so index 0 always exists.
		final String msg = String.format(
				"Invalid component specified. Component = %s", pOptions[0]);

		if ((m_log != null) && (m_log.isErrorEnabled())) {
			m_log.error(msg);
		}

		printOnConsole(msg);
		retValue = " Command failed.";
		return retValue;
	}
}
