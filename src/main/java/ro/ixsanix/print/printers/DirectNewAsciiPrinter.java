/*
 * Sends each print job straight to a device chosen by the directPrinterParams string: a TCP socket
 * ("tcp:host:port"), a file ("file:path") or a serial port
 * ("serialpurejava:port:baud:dataBits:stopBits:parity"). printSingleJob picks the transport by
 * prefix. For serial it first calls openSerialPort, which fills the shared serialPort and stream
 * fields that the write then uses, and it closes the port again after every job. Checked
 * exceptions escape undeclared through @SneakyThrows.
 */
package ro.ixsanix.print.printers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import lombok.SneakyThrows;

import purejavacomm.CommPortIdentifier;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

import ro.ixsanix.print.PRINTER_CONNECTION;
import ro.deversoft.utils.noarch.FileUtils;
import ro.deversoft.utils.noarch.Formatters;
import ro.deversoft.utils.noarch.Logger;
import ro.deversoft.utils.noarch.Validators;

import unnamed.BinaryUtils;
import unnamed.FieldFormatter;
import unnamed.SerialSettings;

public class DirectNewAsciiPrinter extends NewAsciiPrinter {
	
	/* SERIAL CONNECTION */
	private SerialPort serialPort;
	private InputStream serialPortInputStream;
	/**
	 * Written by openSerialPort and used by the serial branch right after a successful open; it
	 * belongs to the port that is closed at the end of that job.
	 */
	private OutputStream serialPortOutputStream;

	@SneakyThrows
	@Override
	protected final void printSingleJob(String job) {
		// When the params fail Validators.correctString, the job is dropped without any error.
		if (Validators.correctString(directPrinterParams)) {
			if (directPrinterParams.startsWith("tcp:")) {
				// Field 1 is the host and field 2 the port, so "tcp:printer:9100" connects to host
				// printer on port 9100; a non-numeric port throws NumberFormatException inside the
				// try, and the finally still runs.
				Vector fields = FieldFormatter.splitFields(directPrinterParams, ':');
				String ipAddress = (String) fields.get(1);
				String port = (String) fields.get(2);
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(ipAddress, Integer.parseInt(port)));
					// The bytes use the platform default charset, the same encoding the serial
					// branch uses.
					byte[] bytes = job.getBytes();
					String hex = BinaryUtils.toHex(bytes);
					System.out.println("writing to socket (" + ipAddress + ":" + port + " : \"" + hex + "\"");
					socket.getOutputStream().write(bytes);
					socket.getOutputStream().flush();
	    		} finally {
	        		// Each close is guarded separately and its IOException ignored. One failing
	        		// close, such as after a failed connect when the socket has no streams,
	        		// neither skips the others nor replaces the exception from the try block.
	        		try {
	        			socket.getOutputStream().close();
	        		} catch (IOException e) {
	        			
	        		}
	        		try {
	        			socket.getInputStream().close();
	        		} catch (IOException e) {
	        			
	        		}
	        		try {
						socket.close();
					} catch (IOException e) {
						
					}
	    		}
			} else if (directPrinterParams.startsWith("file:")) {
				// the path may hold ':' itself (C:\...): all after "file:" is the path
				String fileName = directPrinterParams.substring("file:".length());
				// Every %%date%% in the path becomes the current time, so repeated jobs can go to
				// distinct files.
				fileName = fileName.replace("%%date%%", Formatters.DATE_TIME_SECONDS_MILLIS_FORMAT.format(new Date()));
				FileUtils.writeTextToFile(fileName, job);				
			} else if (directPrinterParams.startsWith("serialpurejava:")) {
				// The write below reads serialPortOutputStream, which is only valid after this
				// call returns true.
				if (openSerialPort(directPrinterParams)) {
					try {
						byte[] bts = job.getBytes();
						System.out.println("s: " + BinaryUtils.toHex(bts));
						serialPortOutputStream.write(bts);
						serialPortOutputStream.flush();
					} finally {
						// Because the port is closed after each job, every serial job reopens and
						// reconfigures it.
						if (serialPort != null) {
							serialPort.close();
						}
					}
				} else {
					throw new IOException("Count not open " + directPrinterParams);
				}
			} else {
				// Any params starting with none of the three prefixes fail here, and the message
				// names the printer and the bad value.
				throw new ExceptionInInitializerError("Direct printer params pt imprimanta : " + getPrinterName() + " incorecti : \"" + this.directPrinterParams + "\"");
			}
		}
	}
	
	@SneakyThrows
	private boolean openSerialPort(String config) {
		// Stays false unless every step through stream setup succeeds; a busy port also gives
		// false, while other failures propagate.
		boolean result = false;
		//"serialpurejava:/dev/ttyS0:9600:7:1:1" or "serialpurejava:COM1:9600:7:1:1"
		Vector fields = FieldFormatter.splitFields(config, ':');
		String portName = (String) fields.get(1);
		if (!Validators.correctString(portName)) {
			Logger.logError(this, "Port serial incorect!!");
			FieldFormatter.fail();
		}
		// The fields after the port name are baud rate, data bits, stop bits and parity, in that
		// order. With "serialpurejava:COM1:9600:7:1:1" that is 9600 baud, 7 data bits, 1 stop bit
		// and parity 1. Absent or non-numeric fields throw.
		int baudRate = Integer.parseInt((String) fields.get(2));
		int dataBits = Integer.parseInt((String) fields.get(3));
		int stopBits = Integer.parseInt((String) fields.get(4));
		int parity = Integer.parseInt((String) fields.get(5));
		try {
			boolean portFound = false;
			CommPortIdentifier portId = null;
			Enumeration portList = CommPortIdentifier.getPortIdentifiers();
			while (portList.hasMoreElements()) {
				portId = (CommPortIdentifier) portList.nextElement();
				// A name given with /dev/ also matches its bare form, so "/dev/ttyS0" finds an
				// identifier listed as "ttyS0"; the match ignores case.
				String shortName = portName.replace("/dev/", "");
				if (portId.getName().equalsIgnoreCase(portName) || portId.getName().equalsIgnoreCase(shortName)) {
					Logger.logDebug(this, "Found port: " + portName);
					portFound = true;
					break;
				}
			}
			if (!portFound) {
				Logger.logDebug(this, "Port incorect: " + portName);
				return false;
			}
			SerialSettings settings = new SerialSettings();
			settings.portName = portName;
			settings.baudRate = baudRate;
			settings.setDataBits(dataBits);
			settings.setStopBits(stopBits);
			settings.setParity(parity);

			Logger.logInfo(BinaryUtils.class.getName(), ">>>>> Opening port: " + portName);
            // Opens under the owner name "Scale" and waits up to 2000 ms if the port is held; a
            // PortInUseException from this lands in the catch below.
            serialPort = (SerialPort) portId.open("Scale", 2000);

            int serialPortBaudRate = settings.baudRate;
            int serialPortDataBits = settings.getDataBits();
            int serialPortStopBits = settings.getStopBits();
            int serialPortParity = settings.getParity();
            try {
            	// If the driver rejects the parameters, the port is closed first so it is not left
            	// held, and the failure is then rethrown as an error.
            	serialPort.setSerialPortParams(serialPortBaudRate, serialPortDataBits, serialPortStopBits, serialPortParity);
			} catch (UnsupportedCommOperationException e) {
				serialPort.close();
				throw new ExceptionInInitializerError(e.getMessage());
			}            	
            Logger.logInfo(this, "Setari port serial DUPA setParams : baudRate=" + serialPort.getBaudRate() + " dataBits=" + serialPort.getDataBits() + " stopBits=" + serialPort.getStopBits() + " parity=" + serialPort.getParity());

			serialPortInputStream = serialPort.getInputStream();
			serialPortOutputStream = serialPort.getOutputStream();
			Logger.logDebug(this, "initializat port: " + portName);
			result = true;
		} catch (PortInUseException e) {
			result = false;
			Logger.logError(this, "Scale: port ocupat : \"" + portName + "\"");
		} 
		return result;
	}
	
	@Override
	public PRINTER_CONNECTION getPrinterConnectionType() {
		return PRINTER_CONNECTION.DIRECTLY_TO_DEVICE;
	}

}
