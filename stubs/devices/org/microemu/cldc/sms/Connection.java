/*
 * Stand-in for the phone's SMS radio: the sms:// connection that MicroEmulator's Connector
 * looks up (microemu-jsr-120's own sends nothing). It shadows that class, so the devices jar
 * goes first on the emulator's class path. Each text message sent is appended to sms.txt in
 * the run folder (user.home) as one line: "<address> <text>", line breaks in the text as "\n".
 */
package org.microemu.cldc.sms;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {
	private String iAddress;

	public javax.microedition.io.Connection open(String aName) throws IOException {
		if (!aName.startsWith("sms://") || aName.length() == "sms://".length()) {
			throw new IllegalArgumentException("bad address " + aName);
		}
		Connection connection = new Connection();
		connection.iAddress = aName;
		return connection;
	}

	public Message newMessage(String aType) {
		return newMessage(aType, iAddress);
	}

	public Message newMessage(String aType, final String aAddress) {
		if (!TEXT_MESSAGE.equals(aType)) {
			throw new IllegalArgumentException("only text messages: " + aType);
		}
		return new TextMessage() {
			private String iTo = aAddress, iText;

			public String getAddress() {
				return iTo;
			}

			public void setAddress(String aTo) {
				iTo = aTo;
			}

			public Date getTimestamp() {
				return null;
			}

			public String getPayloadText() {
				return iText;
			}

			public void setPayloadText(String aText) {
				iText = aText;
			}
		};
	}

	public int numberOfSegments(Message aMessage) {
		String text = ((TextMessage) aMessage).getPayloadText();
		return text == null ? 1 : (text.length() + 159) / 160;
	}

	public Message receive() throws IOException {
		throw new IOException("the radio receives nothing");
	}

	public synchronized void send(Message aMessage) throws IOException {
		if (iAddress == null) {
			throw new IOException("connection closed");
		}
		String text = ((TextMessage) aMessage).getPayloadText();
		Writer out = new OutputStreamWriter(new FileOutputStream(System.getProperty("user.home") + "/sms.txt", true), "UTF-8");
		try {
			out.write(aMessage.getAddress() + " " + (text == null ? "" : text.replace("\n", "\\n")) + "\n");
		} finally {
			out.close();
		}
	}

	/**
	 * The listener is dropped and never called; JSR-120 calls it when a message arrives.
	 */
	public void setMessageListener(MessageListener aListener) throws IOException {
	}

	public void close() throws IOException {
		iAddress = null;
	}
}
