/*
 * Builds a sample panel that fills one Swing layout manager with numbered labels, picked by the
 * integer given to the constructor. The value 0 gives flow, 1 border, 2 grid and 3 grid-bag
 * layout, and any other value falls back to flow. The constructor stores the type, then init
 * creates the shared name label before buildLayout calls the matching builder. buildLayout then
 * puts gray line borders on the direct children and revalidates.
 */
package rest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CustomPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	JLabel labelLayoutName;
	int layoutType = 0;
	
	
	public CustomPanel (int type){
		// The type must be stored before init runs, because buildLayout reads it to choose the
		// builder.
		this.layoutType = type;
		this.init();
	}
	
	private void init(){
		this.labelLayoutName = new JLabel();
		this.labelLayoutName.setBorder(BorderFactory.createLineBorder(Color.GRAY));
		this.buildLayout();
	}
	
	/**
	 * Nothing is removed before the builder adds components, so calling this again adds a second
	 * set of children to the panel.
	 */
	public void buildLayout(){
		this.setBorder(BorderFactory.createEtchedBorder());
		
		switch (this.layoutType){
		// Flow Layout
		case 0: 
			this.buildFlowLayout(); break;
		// Border Layout
		case 1: 
			this.buildBorderLayout(); break;
		// Grid Layout
		case 2: 
			this.buildGridLayout(); break;
		// GridBag Layout
		case 3: 
			this.buildGridBagLayout(); break;
		default: 
			this.buildFlowLayout();break;
		}
		
		// This loop runs after the builder, so it replaces every border set on direct JLabel and
		// JPanel children. The green border on the east panel therefore ends up gray.
		for (Component c : this.getComponents()){
			if (c instanceof JLabel){
				JLabel l = (JLabel)c;
				l.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			}
			
			if (c instanceof JPanel){
				JPanel p = (JPanel)c;
				p.setBorder(BorderFactory.createLineBorder(Color.GRAY));
			}
		}
		this.revalidate();
	}
	
	/**
     * Einstellungen für das Border Layout
     */
	private void buildBorderLayout (){
    	this.setLayout(new BorderLayout());
    	
    	JPanel panN = new JPanel();
    	JPanel panE = new JPanel();
    	JPanel panS = new JPanel();
    	JPanel panW = new JPanel();
    	JPanel panC = new JPanel();
    	
    	panN.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    	panE.setBorder(BorderFactory.createLineBorder(Color.GREEN));
    	panS.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    	panW.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    	panC.setBorder(BorderFactory.createLineBorder(Color.GRAY));
    	
    	
    	// The name label sits inside the north panel rather than directly in this panel, so the
    	// loop above does not restyle it.
    	this.labelLayoutName.setText("BorderLayout");
    	panN.add(this.labelLayoutName);
    	
    	panE.add(new JLabel("East"));
    	panS.add(new JLabel("South"));
    	panW.add(new JLabel("West"));
    	panC.add(new JLabel("Center"));
    	
    	this.add(panN, BorderLayout.NORTH);
    	this.add(panE, BorderLayout.EAST);
    	this.add(panS, BorderLayout.SOUTH);
    	this.add(panW, BorderLayout.WEST);
    	this.add(panC, BorderLayout.CENTER);
    }
	
    /**
     * Einstellungen fuer das Flow-Layout
     */
    private void buildFlowLayout(){
        this.setLayout(new FlowLayout());
        
        this.labelLayoutName.setText("FlowLayout");
        this.labelLayoutName.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        this.labelLayoutName.setVisible(true);
        this.add(this.labelLayoutName);
        
        this.add(new JLabel("     2     "));
        this.add(new JLabel("     3     "));
        this.add(new JLabel("     4     "));
        this.add(new JLabel("     5     "));
        this.add(new JLabel("     6     "));
        this.add(new JLabel("     7     "));
        this.add(new JLabel("     8     "));
        this.add(new JLabel("     9     "));
    }
	
	/**
     * Einstellungen fuer das Grid Layout
     */
    private void buildGridLayout(){
    	// A 3 by 3 grid takes exactly the nine labels added here, filled row by row with the name
    	// label in the top-left cell.
    	this.setLayout(new GridLayout(3, 3));
        this.labelLayoutName.setText("GridLayout");
        this.add(this.labelLayoutName);
        
        this.add(new JLabel("     2     "));
        this.add(new JLabel("     3     "));
        this.add(new JLabel("     4     "));
        this.add(new JLabel("     5     "));
        this.add(new JLabel("     6     "));
        this.add(new JLabel("     7     "));
        this.add(new JLabel("     8     "));
        this.add(new JLabel("     9     "));
    }
    
    /**
     * Einstellungen fuer das GridBag Layout
     */
    private void buildGridBagLayout(){
    	this.setLayout(new GridBagLayout());
    	
    	this.labelLayoutName.setText("GridBagLayout");
    	GridBagConstraints c = new GridBagConstraints();
    	
    	// One constraints object is reused for every add, so weights carry over. For example,
    	// weightx 2.0 from label 3 stays in force until label 4 resets it to 1.0.
    	c.gridx = 0;c.gridy = 0;
    	this.add(new JLabel("     1     "), c);
    	
    	c.gridx = 1;c.gridy = 0;
    	this.add(new JLabel("     2     "), c);
    	
    	c.gridx = 2;c.gridy = 0;
    	this.add(this.labelLayoutName, c);
    	
    	c.gridx = 3;c.gridy = 0;c.weightx = 2.0f;    	
    	this.add(new JLabel("     3     "), c);
    	
    	c.gridx = 0;c.gridy = 1;c.weightx = 1.0f;
    	this.add(new JLabel("     4     "), c);
    	
    	c.gridx = 1;c.gridy = 1;c.weightx = 2.0f;
    	this.add(new JLabel("     5     "), c);
    	
    	c.gridx = 3;c.gridy = 1;c.weightx = 1.0f;
    	this.add(new JLabel("     6     "), c);
    	
    	// weighty 2.0 gives row 2 extra vertical space. Label 8 then goes to row 4, and the empty
    	// row 3 between them has no height.
    	c.gridx = 0;c.gridy = 2;c.weighty = 2.0f;
    	this.add(new JLabel("     7     "), c);
    	
    	c.gridx = 1;c.gridy = 4;c.weighty = 1.0f;
    	this.add(new JLabel("     8     "), c);
    	
    	// Label 9 is placed in cell (0,0), the same cell as label 1, so the two overlap.
    	c.gridx = 0;c.gridy = 0;
    	this.add(new JLabel("     9     "), c);
    }
}
