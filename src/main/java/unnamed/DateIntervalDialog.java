/*
 * Builds a modal dialog whose two fields start at the first and last day of the previous month.
 * read() parses them into start and stop, first in the constructor and again on OK. OK closes the
 * dialog only when both dates parse. Closing the window sets both to null, so callers test start
 * for null after exportDateConta returns.
 */
package unnamed;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import ro.deversoft.utils.noarch.Formatters;

/**
 * Dialog modal pentru perioada exportului (dd-MM-yyyy); implicit luna trecuta. stop este la sfarsitul zilei.
 */
public class DateIntervalDialog extends JDialog {
	public Date start;
	public Date stop;

	private final JTextField startField = new JTextField(10);
	private final JTextField stopField = new JTextField(10);

	private DateIntervalDialog(final Component parent) {
		// Modal, so setVisible in exportDateConta blocks until the dialog is disposed or closed.
		super(JOptionPane.getFrameForComponent(parent), "Perioada export", true);
		final Calendar c = Calendar.getInstance();
		// From any day of the month, c first moves back one month and then to day 1. Doing it in
		// this order keeps a day such as the 31st from spilling into another month.
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 1);
		this.startField.setText(Formatters.DATE_FORMAT_RO.format(c.getTime()));
		// getActualMaximum gives that month's own last day, between 28 and 31.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		this.stopField.setText(Formatters.DATE_FORMAT_RO.format(c.getTime()));
		// Sets start and stop from the default text, so they hold the default period until the
		// user changes it.
		read();
		final JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			if (read()) {
				dispose();
			}
		});
		setLayout(new FlowLayout());
		add(new JLabel("De la"));
		add(this.startField);
		add(new JLabel("pana la"));
		add(this.stopField);
		add(ok);
		// windowClosing fires only for the window's close control, not for dispose() after OK, so
		// a confirmed period is kept.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				// inchis fara OK: nicio perioada
				DateIntervalDialog.this.start = null;
				DateIntervalDialog.this.stop = null;
			}
		});
		pack();
		setLocationRelativeTo(parent);
	}

	/** arata dialogul si intoarce perioada aleasa; start si stop sunt null daca s-a inchis fara OK */
	public static DateIntervalDialog exportDateConta(final Component parent) {
		final DateIntervalDialog dialog = new DateIntervalDialog(parent);
		dialog.setVisible(true);
		return dialog;
	}

	/** citeste perioada din campuri; false, cu mesaj, daca o data e gresita */
	private boolean read() {
		try {
			this.start = Formatters.DATE_FORMAT_RO.parse(this.startField.getText().trim());
			final Calendar c = Calendar.getInstance();
			c.setTime(Formatters.DATE_FORMAT_RO.parse(this.stopField.getText().trim()));
			// The next day's midnight minus 1 ms is the last millisecond of the stop day, so the
			// whole day falls inside the period.
			c.add(Calendar.DATE, 1);
			this.stop = new Date(c.getTimeInMillis() - 1);
			return true;
		} catch (final ParseException e) {
			// On a bad date the dialog stays open and the fields keep the user's text.
			MessageDialogs.showError(this, "Datele se scriu zz-ll-aaaa", UiStrings.nuPotContinua);
			return false;
		}
	}
}
