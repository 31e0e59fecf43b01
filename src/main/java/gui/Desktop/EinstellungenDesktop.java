/*
 * Builds a three-tab settings dialog that is always on top, with tabs for station and line, window
 * options and proxy, plus Ok and Abbrechen buttons. The constructor calls setStyle, which creates
 * the tab panels and then calls setEinstellungen. That one method fills all three tabs and creates
 * the listener for the Ok button. Initial values come from Main.settings. The proxy tab's own
 * button writes back into Main.settings at once, drops the cached stations and line routes, and
 * rebuilds both comboboxes. The two combobox fields record that the first build is done, so
 * listeners are added only once.
 */
package gui.Desktop;

import gui.JSON.objects.DatabaseStation;
import gui.data.Linie;
import gui.data.StationREST;
import gui.einstellungen.ApplyBtnListener;
import gui.einstellungen.CloseButtonListener;
import gui.einstellungen.ComboListener;
import gui.einstellungen.Einstellungen;
import gui.main.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class EinstellungenDesktop extends Einstellungen
{
	private JTabbedPane tp;

	private JPanel panelEinstellungen;
	private JPanel panelOptionen;
    private JPanel panelProxy;

    /**
     * Stays null until configLineCombobox has run once, so that first call adds the station
     * listener and later rebuilds do not.
     */
    private JComboBox<String> comboboxLinie = null;
	/**
	 * Set at the end of a successful configStationCombobox; while null, the next call also adds
	 * the focus listener.
	 */
	private JComboBox<String> comboboxHaltestelle = null;

    /**
     * One constraints object shared by the gbc helpers and reset on each call. Sharing works
     * because GridBagLayout copies the constraints when a component is added.
     */
    private GridBagConstraints gbc;

    /**
     * Created at the end of setEinstellungen, and attached to the Ok button later in setStyle.
     */
    private ApplyBtnListener applyButtonListener;

	public EinstellungenDesktop()
	{
		this.setLayout(new BorderLayout());
		this.setResizable(false);
		this.setAlwaysOnTop(true);
		this.setVisible(false);
		setStyle();

		// The dialog opens at the same top-left corner as the main window Main.settings.fenster.
		int x = (int) Main.settings.fenster.getLocation().getX();
		int y = (int) Main.settings.fenster.getLocation().getY();
		this.setLocation(x,y);
	}

	@Override
	protected void setEinstellungen()
	{
		panelEinstellungen.setLayout(new BorderLayout());

		JPanel container = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		container.setLayout(gbl);
		

		// ############ Haltestelle ##############

		JPanel panel = new JPanel();
		TitledBorder title = BorderFactory.createTitledBorder("Haltestelle");
		panel.setBorder(title);
		panel.setLayout(new BorderLayout());

		JPanel containerHaltestelle = new JPanel();
		containerHaltestelle.setLayout(new BorderLayout());

		JLabel label = new JLabel("Haltestelle auswählen: ");
		containerHaltestelle.add(label, BorderLayout.WEST);

        // This list is filled here but not used in this method. The station combobox gets its own
        // copy in configStationCombobox, which also fetches the stations when none are cached.
        LinkedList<String> stations = new LinkedList<String>();
        if (Main.settings.stations != null)
            for (DatabaseStation s: Main.settings.stations)
                stations.add(s.getStationName());

		// Starts empty; configStationCombobox fills it below, once the line box exists as well.
		JComboBox<String> stationCombobox = new JComboBox<String>();
		containerHaltestelle.add(stationCombobox, BorderLayout.EAST);
		panel.add(containerHaltestelle, BorderLayout.NORTH);

		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		// The four titled panels are stacked in column 0 at gridy 1 to 4, in the order they are
		// built.
		gbc.gridy = 1;
		gbl.setConstraints(panel, gbc);
		container.add(panel);

		// ############# Linie ###################
		panel = new JPanel();
		title = BorderFactory.createTitledBorder("Linie");
		panel.setBorder(title);
		panel.setLayout(new BorderLayout());
		
		JPanel c = new JPanel();
		JPanel c2 = new JPanel();
		c.setLayout(new BorderLayout());
		c2.setLayout(new BorderLayout());
		
		label = new JLabel("Linie auswählen: ");
		c.add(label, BorderLayout.WEST);

		JComboBox<String> lineCombobox = new JComboBox<String>();
		// The station box is configured first so that the station list is loaded.
		// configLineCombobox then sees comboboxLinie still null, so it attaches its refill
		// listener to the station box this first time.
		configStationCombobox(stationCombobox, lineCombobox);
        configLineCombobox(lineCombobox, stationCombobox);

		c.add(lineCombobox, BorderLayout.EAST);
		c2.add(c, BorderLayout.SOUTH);
		panel.add(c2, BorderLayout.WEST);
		
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbl.setConstraints(panel, gbc);
		container.add(panel);

        // Assigned only after configLineCombobox, so the first call above added the listener and
        // any rebuild from the proxy tab will not add it again.
        this.comboboxLinie = lineCombobox;

		// ############## Abfahrten ##############
		panel = new JPanel();
		title = BorderFactory.createTitledBorder("Abfahrten");
		panel.setLayout(new BorderLayout());
		panel.setBorder(title);
		
		label = new JLabel("Anzahl der angezeigten Abfahrten (2 - 10):");
		panel.add(label, BorderLayout.WEST);

		// SpinnerNumberModel throws IllegalArgumentException if the saved count lies outside 2 to
		// 10, so the settings must keep it in that range.
		JSpinner anzahlSpinner = new JSpinner(new SpinnerNumberModel(Main.settings.anzahlVerbindungen, 2, 10, 1));
		panel.add(anzahlSpinner, BorderLayout.EAST);
		
        gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 3;
		gbl.setConstraints(panel, gbc);
		container.add(panel);
		
		// ############### Wegzeit #################
		panel = new JPanel();
		title = BorderFactory.createTitledBorder("Wegzeit");
		panel.setLayout(new BorderLayout());
		panel.setBorder(title);
		
		label = new JLabel("Vorlaufzeit (0 - 30 min):");
		panel.add(label, BorderLayout.WEST);

		// Likewise the saved lead time must lie within 0 to 30, or building the model throws.
		JSpinner vorlaufzeitSpinner = new JSpinner(new SpinnerNumberModel(Main.settings.vorlaufzeit, 0, 30, 1));
		((JSpinner.DefaultEditor) vorlaufzeitSpinner.getEditor()).getTextField().addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) { }

			@Override
			public void keyReleased(KeyEvent e) { }

			@Override
			public void keyTyped(KeyEvent e) { }
			
		});
		panel.add(vorlaufzeitSpinner, BorderLayout.EAST);
		
		gbc.gridheight = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 4;
		gbl.setConstraints(panel, gbc);
		container.add(panel);
		
		
		panelEinstellungen.add(container, BorderLayout.NORTH);

		title = BorderFactory.createTitledBorder("Fensteroptionen");
		panelOptionen.setLayout(new GridBagLayout());
		panelOptionen.setBorder(title);

		gbc = new GridBagConstraints();
		container = new JPanel(new GridBagLayout());
		title = BorderFactory.createTitledBorder("Transparenz");
		container.setBorder(title);
		// The slider runs from 10 to 100; a saved transparency outside that range makes the
		// constructor throw IllegalArgumentException.
		JSlider transSlider = new JSlider(10, 100, Main.settings.transparency);
		transSlider.setMinorTickSpacing(5);
		transSlider.setMajorTickSpacing(15);
		transSlider.setPaintTicks(true);
		transSlider.setPaintLabels(true);
		JCheckBox alwaysOnTopCheckBox = new JCheckBox(" Immer im Vordergrund");
		alwaysOnTopCheckBox.setSelected(Main.settings.alwaysOnTop);
        JCheckBox holdPosition = new JCheckBox(" Position halten");
        holdPosition.setSelected(Main.settings.holdPosition);
		
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridx = 0;
		gbc.gridy = 0;
		container.add(transSlider, gbc);

		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 1;
        // The transparency panel and the two checkboxes take rows 1 to 3 of the options tab, each
        // stretched horizontally and anchored left.
        panelOptionen.add(container, gbc);
		gbc.gridy = 2;
        panelOptionen.add(alwaysOnTopCheckBox, gbc);
        gbc.gridy = 3;
        panelOptionen.add(holdPosition, gbc);

        // ##############################
        // ### ########################
        // ### ##  Proxy Settings   ##
        // #######################

        JLabel proxyHostLabel = new JLabel("Hostname:");
        JLabel proxyPortLabel = new JLabel("Port:");
        // A proxy value that is null in the settings is shown as empty text.
        JTextField proxyHost = new JTextField( Main.settings.proxyHost != null ? Main.settings.proxyHost : "" );
        JTextField proxyPort = new JTextField( Main.settings.proxyPort != null ? Main.settings.proxyPort : "" );
        proxyPort.addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
                // Whatever key was released, only the digits of the port text are kept.
                JTextField tf = (JTextField)e.getComponent();
                // For example, typing "80a8" leaves "808" once the key is released.
                if (!tf.getText().matches("[0-9]*")) {
                    tf.setText(tf.getText().replaceAll("[^0-9]", ""));
                }
            }

            @Override
            public void keyPressed(KeyEvent e) {

            }

            @Override
            public void keyTyped(KeyEvent e) {

            }
        });

        JLabel proxyAuthLabel = new JLabel("Authorisierung:");
        JLabel proxyUserLabel = new JLabel("Username:");
        JLabel proxyPassLabel = new JLabel("Password:");
        JTextField proxyUser = new JTextField( Main.settings.proxyUser != null ? Main.settings.proxyUser : "" );
        JPasswordField proxyPass = new JPasswordField( Main.settings.proxyPass != null ? Main.settings.proxyPass : "" );


        JButton use = new JButton("Übernehmen");
        use.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The fields are trimmed, so input made only of spaces is stored as an empty
                // string rather than kept as typed.
                Main.settings.proxyHost = proxyHost.getText().trim();
                Main.settings.proxyPort = proxyPort.getText().trim();
                Main.settings.proxyUser = proxyUser.getText().trim();
                Main.settings.proxyPass = new String(proxyPass.getPassword()).trim();
                // Clearing the cache makes configStationCombobox fetch the stations again through
                // StationREST, and a new Linie replaces the stored line routes.
                Main.settings.stations = null;
                Main.settings.linienVerlaeufe = new Linie();
                try {
                    // configStationCombobox catches its own exceptions, so the line box is rebuilt
                    // even when the station fetch fails.
                    configStationCombobox(stationCombobox, lineCombobox);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                configLineCombobox(lineCombobox, stationCombobox);
            }
        });

        proxyHost.setPreferredSize(new Dimension(100, 20));
        proxyPort.setPreferredSize(new Dimension(30, 20));
        proxyUser.setPreferredSize(new Dimension(100, 20));
        proxyPass.setPreferredSize(new Dimension(100, 20));

        panelProxy.setLayout( new GridBagLayout() );

        // Host and port share row 0. Row 1 is left empty, the auth label spans all four columns in
        // row 2, and the user and password fields span columns 1 to 3.
        panelProxy.add(proxyHostLabel, gbc(0,0));
        panelProxy.add(proxyHost, gbc(1,0));
        panelProxy.add(proxyPortLabel, gbc(2,0));
        panelProxy.add(proxyPort, gbc(3,0));

        panelProxy.add(proxyAuthLabel, gbc(0,2,4,1) );

        panelProxy.add(proxyUserLabel, gbc(0,3) );
        panelProxy.add(proxyUser, gbc(1,3,3,1) );

        panelProxy.add(proxyPassLabel, gbc(0,4) );
        panelProxy.add(proxyPass, gbc(1,4,3,1) );


        panelProxy.add( use, gbc(3, 5) );

        // Receives every input control so the Ok button can read them all. It must exist before
        // setStyle attaches it after setEinstellungen returns.
        applyButtonListener = new ApplyBtnListener(stationCombobox, lineCombobox, anzahlSpinner, this,
                vorlaufzeitSpinner, transSlider, alwaysOnTopCheckBox, holdPosition, proxyHost, proxyPort, proxyUser, proxyPass );
	}

    @Override
    protected void setProxy() {

    }

    @Override
	protected void setOptions()
	{
	}

	@Override
	protected void setStyle()
	{
		// The three panels must be created before setEinstellungen runs, because it fills all of
		// them.
		tp = new JTabbedPane();

		panelEinstellungen = new JPanel();
		panelOptionen = new JPanel();
        panelProxy = new JPanel();

		tp.addTab("Einstellungen", panelEinstellungen);
		setEinstellungen();
		tp.addTab("Optionen", panelOptionen);
		setOptions();
		tp.addTab("Proxy", panelProxy);
		setProxy();
		
		/**
		 * ButtonPanel mit Schalttastern
		 * */
		Panel buttonPanel = new Panel(new FlowLayout());

		JButton btnApply = new JButton ("Ok");
		btnApply.setPreferredSize(new Dimension(90, 20));
		// applyButtonListener is non-null here only because setEinstellungen ran above; moving
		// that call below would attach null.
		btnApply.addActionListener(applyButtonListener);

		JButton btn = new JButton ("Abbrechen");
		btn.setPreferredSize(new Dimension(90, 20));
		CloseButtonListener btnListener = new CloseButtonListener(this);
		btn.addActionListener(btnListener);

		buttonPanel.add(btnApply);
		buttonPanel.add(btn);

		this.add(tp, BorderLayout.NORTH);
		this.add(buttonPanel, BorderLayout.EAST);
		this.add(new JLabel("Version " + "1.1RC3"), BorderLayout.WEST);

		// Sizes the dialog to its preferred layout; setResizable(false) in the constructor then
		// keeps that size.
		this.pack();
	}

    /**
     * Copies the items into a new list and sorts that with NaturalOrderComparator, so the caller's
     * array is left unchanged.
     */
    private String[] sortLineStringsNatural( String[] items ) {
        ArrayList<String> lines = new ArrayList<String>(Arrays.asList(items));


        Collections.sort(lines, new NaturalOrderComparator());


        return lines.toArray(new String[0]);
    }

	/**
	 * Puts the entries that parse as ints first, sorted numerically, then all others sorted as
	 * strings. For example {"10","N1","2","A"} gives "2","10","A","N1". A numeric entry is written
	 * back from its int value, so "02" comes out as "2".
	 */
	private String[] sortLineStrings( String[] items ) {
		ArrayList<String> lines = new ArrayList<String>();
		ArrayList<Integer> numlines = new ArrayList<Integer>();


		for( String s : items ) {
			try {

				numlines.add(Integer.parseInt(s));

			} catch(NumberFormatException nfe) {

				lines.add(s);

			}
		}

		Collections.sort(lines);
		Collections.sort(numlines, new Comp());


		ArrayList<String> result = new ArrayList<String>();

		for( int i = 0; i < numlines.size(); i++ ) {
			result.add(numlines.get(i).toString());
		}

		for( int i = 0; i < lines.size(); i++ ) {
			result.add(lines.get(i));
		}


		return result.toArray(new String[result.size()]);
	}



	/**
	 * Orders Integers ascending, the same as their natural order.
	 */
	class Comp implements  Comparator<Integer> {

		@Override
		public int compare(Integer o1, Integer o2) {
			return o1.compareTo(o2);
		}
	}

    /**
     * Resets every field either overload sets, including the span, so a span from an earlier call
     * does not carry over. It also applies 5-pixel insets and horizontal fill.
     */
    private GridBagConstraints gbc( int x, int y ) {

        if( gbc == null ) {
            gbc = new GridBagConstraints();

        }

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.insets = new Insets(5,5,5,5);

        return gbc;
    }

    /**
     * wx and wy are the column and row spans, set after the shared reset.
     */
    private GridBagConstraints gbc( int x, int y, int wx, int wy ) {
        gbc(x,y);

        gbc.gridwidth = wx;
        gbc.gridheight = wy;

        return gbc;
    }


    /**
     * Refills the line box with "alle" plus the naturally sorted lines for the saved station
     * object haltestelleObj, then selects the saved line. The first call also makes every
     * selection in the station box refill the line box.
     */
    private void configLineCombobox(final JComboBox<String> lineBox, JComboBox<String> stationBox)
    {
        if (Main.settings.linienVerlaeufe == null) {
            Main.settings.linienVerlaeufe = new Linie();
        }

        String[] lineStrings = Main.settings.linienVerlaeufe.getLineStrings(Main.settings.haltestelleObj);

        // "alle" is always the first entry and stands for all lines, ahead of the sorted real
        // lines. A rebuild starts from an empty box.
        lineBox.removeAllItems();
        lineBox.addItem("alle");
        for (String s : sortLineStringsNatural(lineStrings))
            lineBox.addItem(s);

        lineBox.setEditable(false);
        lineBox.setPreferredSize(new Dimension(60, 25));

        // On systems whose name contains "mac" or "ios" the box is made 100 pixels wide instead of
        // 60.
        String os = System.getProperty("os.name").toLowerCase();

        if (os.indexOf("mac") != -1 || os.indexOf("ios") != -1) {
            lineBox.setPreferredSize(new Dimension(100, 25));
        }

        // Main.settings.linie must be non-null. Because the box is not editable, a saved line that
        // is not in the list leaves the selection unchanged.
        if (!Main.settings.linie.equals("")) {
            lineBox.setSelectedItem(Main.settings.linie);
        }


        // The listener is added on the first build only; a rebuild keeps it.
        if (this.comboboxLinie != null) return;

        stationBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The box is cleared first, so a station that is not found leaves it empty,
                // without even "alle".
                lineBox.removeAllItems();

                String input = (String)stationBox.getSelectedItem();
                // With no selected item, the text typed into the editor is used as the station
                // name.
                if (input == null) {
                    JTextComponent tf = (JTextComponent)stationBox.getEditor().getEditorComponent();
                    input = tf.getText();
                }


                DatabaseStation station = Main.settings.getStationByName(input);

                if (station != null) {
                    lineBox.addItem("alle");
                    String[] lineStrings = Main.settings.linienVerlaeufe.getLineStrings(station);

                    for (String s : sortLineStringsNatural(lineStrings))
                        lineBox.addItem(s);
                }

            }
        });
    }

	/**
	 * Loads the station list once through StationREST when none is cached, and sets the box up for
	 * typing with a ComboListener. It then lists an empty entry plus every station name and
	 * selects the saved station. Any exception, such as a failed fetch or a null result, is
	 * printed, and the box is not marked as built.
	 */
	private void configStationCombobox(final JComboBox<String> stationBox, final JComboBox<String> lineBox)
	{
		try
		{
			if (Main.settings.stations == null)
			{
				StationREST station = new StationREST();
				Main.settings.stations = station.getStation();
			}

            LinkedList<String> stations = new LinkedList<String>();
            for (DatabaseStation s: Main.settings.stations)
                stations.add(s.getStationName());


            // The box is editable so a station can be typed. The ComboListener works on the full
            // list of names; on a rebuild it replaces the one with the names fetched before.
            stationBox.setEditable(true);
            // Removes an existing ComboListener first, so repeated calls do not stack several on
            // the editor.
            for (KeyListener old : stationBox.getEditor().getEditorComponent().getKeyListeners())
                if (old instanceof ComboListener) stationBox.getEditor().getEditorComponent().removeKeyListener(old);
            ComboListener cl = new ComboListener(stationBox, stations);
            stationBox.getEditor().getEditorComponent().addKeyListener(cl);

            // The focus listener is added on the first build only.
            if (this.comboboxHaltestelle == null)
                stationBox.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                    @Override
                    public void focusGained(FocusEvent e) {


                        JTextComponent tf = (JTextComponent) stationBox.getEditor().getEditorComponent();

                        // Selecting all the text on focus lets a new station name replace the old
                        // one when typed.
                        tf.selectAll();


                    }
                });

			// An empty first entry lets the box show no station when none has been saved yet. A
			// rebuild starts from an empty box.
			stationBox.removeAllItems();
			stationBox.addItem("");
			for (int i = 0; i < Main.settings.stations.size(); i++)
				stationBox.addItem(Main.settings.stations.get(i).getStationName());

			// Main.settings.haltestelle must be non-null. Because the box is editable, a saved
			// name not in the list is still shown.
			if(!Main.settings.haltestelle.equals(""))
				stationBox.setSelectedItem(Main.settings.haltestelle);
			
			stationBox.setPreferredSize(new Dimension(200, 25));
			// Marks the first complete build, so later calls skip adding the focus listener.
			this.comboboxHaltestelle = stationBox;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
