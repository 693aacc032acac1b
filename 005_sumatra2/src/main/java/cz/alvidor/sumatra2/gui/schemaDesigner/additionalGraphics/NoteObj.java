/*
 * Draws a note: a rounded, pale-yellow box holding one or more lines of text, sized from that text
 * and its font. The text is kept twice, as one string with newline separators and as an array of
 * rows. parseNote splits the string into rows and parseNotes joins rows into the string, and every
 * text change passes through one of them. A resizeBounds flag is raised whenever text or font
 * changes, and it makes renderSelf re-measure the rows on the next paint and reset the width and
 * height. Popup-menu items edit the text, font and alignment, and getGraphicsParamVector and parse
 * write and read the note as parameters.
 */
package cz.alvidor.sumatra2.gui.schemaDesigner.additionalGraphics;

import cz.alvidor.sumatra2.gui.schemaDesigner.WorkPanel;
import cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.FontChooser;
import cz.alvidor.sumatra2.gui.schemaDesigner.settingDialogs.TextAreaDialog;
import cz.alvidor.sumatra2.ioUtils.Param;
import cz.alvidor.sumatra2.ioUtils.ParamVector;
import cz.alvidor.sumatra2.ioUtils.ValuesParser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class NoteObj extends AdditionalGraphicsObj{
    
    // <editor-fold defaultstate="collapsed" desc=" Popup menu declarations ">
    private JMenuItem setNoteMenuItem;
    private JMenuItem setNoteFontMenuItem;
    
    private JMenuItem alignLeftMenuItem;
    private JMenuItem alignCenterMenuItem;
    private JMenuItem alignRightMenuItem;
    
    private JMenuItem setNoteColorMenuItem;
    private JMenuItem setBackColorMenuItem;
    
    private ActionListener popupMenuActionListener;
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" Text align constants ">
    /**
     * align text to the left
     */
    public static final int ALIGN_LEFT = 0;
    /**
     * align text to the right
     */
    public static final int ALIGN_RIGHT = 1;
    /**
     * align text center
     */
    public static final int ALIGN_CENTER = 2;
    
    /**
     * Starts centered, matching the Center item that is marked selected in the popup menu.
     */
    private int textAlign = ALIGN_CENTER;
    
    private static final String POPUP_SET_NOTE = "Set note text";
    private static final String POPUP_SET_NOTE_FONT = "Set font";
    private static final String POPUP_SET_NOTE_ALIGN = "Set note align";
    private static final String POPUP_ALIGN_LEFT = "Left";
    private static final String POPUP_ALIGN_CENTER = "Center";
    private static final String POPUP_ALIGN_RIGHT = "Right";
    
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc=" XML param names and static definitions ">
    private static final String XML_PAR_ROW = "Row";
    private static final String XML_PAR_ALIGN = "Align";
    private static final String XML_PAR_FONT = "Font";
    private static final String XML_PAR_FONT_STYLE = "Style";
    private static final String XML_PAR_FONT_SIZE = "Size";
    // </editor-fold>
    
    private boolean resizeBounds;
    /**
     * text notes
     */
    private String[] notes;
    /**
     * text note
     */
    private String note;
    
    /** Creates a new instance of NoteObj */
    public NoteObj(String note, int pX1, int pY1, WorkPanel panel) {
        // The 50-pixel box is only a starting size: resizeBounds is raised below, so the first
        // renderSelf replaces the width and height with ones measured from the text.
        super(pX1, pY1, pX1+50, pY1+50, panel);
        // Only this constructor sets a font. With the two array constructors the font stays null
        // until setNoteFont runs or the first renderSelf adopts the graphics context's font.
        noteFont = new Font("dialog", Font.PLAIN, 12);
        setTitle("Note", 0);
        setColor(Color.black);
        setBackgroundColor(new Color(255,255,200));
        this.note = note;
        setRoundCornerSize(25);
        // note must be assigned before parseNote, which splits it into the rows that renderSelf
        // and getGraphicsParamVector read.
        parseNote();
        addToPopupMenu();
        resizeBounds = true;
        setResizeOption(false);
        setID(-1);
        additionalGraphicsObjectType = 5;
    }
    
    /**
     * Can be null after the two array constructors; renderSelf and getGraphicsParamVector each
     * handle that case.
     */
    private Font noteFont;

    /**
     * Vraci font pouzity pro vypis poznamky
     * @return font pouzity pro vypis poznamky
     */
    public Font getNoteFont() {
       return noteFont;
    }

    /**
     * Nastavuje font pouzity pro vypis poznamky 
     * @param noteFont font pouzity pro vypis poznamky
     */
    public void setNoteFont(Font noteFont) {
       this.noteFont = noteFont;
        // The box size depends on glyph sizes, so raising resizeBounds makes the next paint
        // re-measure every row with the new font.
        resizeBounds = true;
    }
    
    /** Creates a new instance of NoteObj */
    public NoteObj(String[] notes, int pX1, int pY1, WorkPanel panel) {
        // Works like the string constructor, except that the rows are given directly and joined
        // into note, and no font is set.
        super(pX1, pY1, pX1+50, pY1+50, panel);
        setTitle("Note", 0);
        setColor(Color.black);
        setBackgroundColor(new Color(255,255,200));
        this.notes = notes;
        setRoundCornerSize(25);
        parseNotes();
        addToPopupMenu();
        resizeBounds = true;
        setResizeOption(false);
        setID(-1);
        additionalGraphicsObjectType = 5;
    }
    
    /** Creates a new instance of NoteObj */
    public NoteObj(String[] notes, AdditionalGraphicsObj obj) {
        // Copies the shared geometry and style of a base object that has already been parsed;
        // parse uses this to build a note from saved parameters. The bounds copied here are
        // replaced at the first paint, because resizeBounds is raised below.
        super(obj.getX1(), obj.getY1(), obj.getX2(), obj.getY2(), obj.getWorkPanel());
        setID(obj.getID());
        setTitle(obj.getTitle(), obj.getTitleOrientation());
        setTitleVisible(obj.isTitleVisible());
        setBorderVisible(obj.isBorderVisible());
        setRoundCornerSize(obj.getRoundCornerSize());
        setColor(obj.getColor());
        setBackgroundColor(obj.getBackgroundColor());
        this.notes = notes;
        parseNotes();
        addToPopupMenu();
        resizeBounds = true;
        setResizeOption(false);
        additionalGraphicsObjectType = 5;
    }
    
    /**
     * Vykresleni poznamkoveho objektu
     * @param g graficky kontext objektu
     */
    public void renderSelf(Graphics g){
        int minHeight = 0;
        int minWidth = 0;
        // On the first paint without a font, the context's font is adopted, so the measuring below
        // always has a font to work with.
        if(noteFont == null) {
        	noteFont = g.getFont();
        } else {
        	g.setFont(noteFont);
        }
        if(resizeBounds){
            Rectangle2D rect;
            for(int i=0; i<notes.length; i++){
                rect = noteFont.getStringBounds(notes[i], ((Graphics2D)g).getFontRenderContext());
                if(minHeight < rect.getHeight()) minHeight = (int)rect.getHeight();
                if(minWidth < rect.getWidth()) minWidth = (int)rect.getWidth();
            }
            
            // Width is the widest row plus 20, and height is the row count times the tallest row
            // plus 20, which leaves a 10-pixel margin on each side. For example, three rows at
            // most 80 wide and 15 high give a 100 by 65 box.
            setWidth(minWidth + 20);
            setHeight(notes.length*minHeight + 20);
            resizeBounds = false;
        }
        
        g.setColor(getBackgroundColor());
        g.fillRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
        g.setColor(getColor());
        if(isBorderVisible()) g.drawRoundRect(getX1(), getY1(), getWidth(), getHeight(), getRoundCornerSize(), getRoundCornerSize());
        
        Rectangle2D rect;
        for(int i=0; i<notes.length; i++){
            rect = noteFont.getStringBounds(notes[i], ((Graphics2D)g).getFontRenderContext());
            switch(textAlign){
                case ALIGN_LEFT:
                    // Each row's baseline is 10 pixels below the top plus (i+1) times that row's
                    // own height. Left text starts 10 pixels in, right text ends 10 pixels before
                    // getX2, and centered text is offset by half its width from the box's middle.
                    g.drawString(notes[i], getX1() + 10, getY1() + 10 + (i+1)*(int)rect.getHeight());
                    break;
                case ALIGN_RIGHT:
                    g.drawString(notes[i], getX2() - 10 - (int)rect.getWidth(), getY1() + 10 + (i+1)*(int)rect.getHeight());
                    break;
                case ALIGN_CENTER:
                    g.drawString(notes[i], getX1() + getWidth()/2 - (int)rect.getWidth()/2, getY1() + 10 + (i+1)*(int)rect.getHeight());
                    break;
                // Any other textAlign value draws no text, because setTextAlign stores its
                // argument as given.
                default:
                    break;
            }
        }
        
        renderSelection(g);
    }
    // <editor-fold defaultstate="collapsed" desc=" Get/set methods ">
    /**
     * Nastavuje zpusob zarovnani textu
     * @param align zpusob zarovnam textu
     */
    public void setTextAlign(int align){
        textAlign = align;
    }
    
    /**
     * Vraci zpsob zarovnani textu
     * @return zpsob zarovnani textu
     */
    public int getTextAlign(){
        return textAlign;
    }
    // </editor-fold>
   
    private void parseNote(){
        int endLineIndex = note.indexOf("\n");
        // A note without a newline becomes a single row.
        if(endLineIndex == -1){
            notes = new String[1];
            notes[0] = note;
        }else{
            // Counts rows as newlines plus one. For "a\nb\nc" the first index is 1, and the loop
            // then finds 3 and finally -1, ending with 3 rows.
            int pocetRadek = 1;
            do{
                endLineIndex = note.indexOf("\n", endLineIndex+1);
                pocetRadek++;
            }while(endLineIndex != -1);
            
            notes = new String[pocetRadek];
            
            int beginIndex = 0;
            int endIndex = note.indexOf("\n");
            // Each pass cuts from beginIndex to the next newline, or to the end once none remains.
            // So "a\nb\nc" yields "a", "b" and "c", while a trailing newline, as in "a\n", yields
            // an empty last row.
            for(int i=0; i<pocetRadek; i++){
                notes[i] = note.substring(beginIndex, endIndex);
                beginIndex = endIndex+1;
                endIndex = note.indexOf("\n", beginIndex);
                if(endIndex == -1) endIndex = note.length();
            }
        }
        
        // The new rows may differ in count and width, so the box must be re-measured.
        resizeBounds = true;
    }
    
    /**
     * Vytovri text z polozek pole.
     */
    private void parseNotes(){
        // Joins the rows with newline separators, the inverse of parseNote; an empty array gives
        // an empty note. It does not raise resizeBounds, so the callers set it themselves.
        StringBuffer noteBuffer = new StringBuffer();
        if(notes.length > 0) noteBuffer.append(notes[0]);
        for(int i=1; i<notes.length; i++){
             noteBuffer.append("\n" + notes[i]);
        }
        
        note = noteBuffer.toString();
    }
    
    /**
     * Nastavuje text poznamky
     * @param newNote text poznamky
     */
    public void setNote(String newNote){
        note = newNote;
        // parseNote rebuilds the rows and raises resizeBounds, but nothing repaints here; the
        // popup handler repaints after its own edit.
        parseNote();
    }
    
    /**
     * Vraci text poznamky
     * @return text poznamky
     */
    public String getNote(){
        return note;
    }
    
    /**
     * Pridava do lokalni popup nabidky poznamky polozky menu pro editaci poznamkoveho objektu
     */
    private void addToPopupMenu(){
        // akce pro spravu volani stisku polozek menu
        popupMenuActionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Items are told apart by comparing action commands with ==. This matches only
                // because each item's action command is the same String constant tested here.
                if(e.getActionCommand() == POPUP_SET_NOTE){
                    TextAreaDialog dialog = new TextAreaDialog(getWorkPanel().getFrame());
                    dialog.setText(note);
                    dialog.setModal(true);
                    // The dialog is modal, so show blocks until it closes and getText then reads
                    // the edited text.
                    dialog.show();
                    note = dialog.getText();
                    parseNote();
                    getWorkPanel().repaint();
                    
                }else if(e.getActionCommand() == POPUP_SET_NOTE_FONT){
                	FontChooser dialog = new FontChooser(getWorkPanel().getFrame(), true, noteFont);
                	dialog.show();
                	// setNoteFont raises resizeBounds, so the repaint resizes the box to fit the
                	// chosen font.
                	setNoteFont(dialog.getCustomFont());
                	getWorkPanel().repaint();
                    
                }else if(e.getActionCommand() == POPUP_ALIGN_LEFT){
                    // Alignment changes only where the rows are drawn, not the box size, so the
                    // box is not re-measured.
                    textAlign = ALIGN_LEFT;
                    getWorkPanel().repaint();
                    
                }else if(e.getActionCommand() == POPUP_ALIGN_CENTER){
                    textAlign = ALIGN_CENTER;
                    getWorkPanel().repaint();
                    
                }else if(e.getActionCommand() == POPUP_ALIGN_RIGHT){
                    textAlign = ALIGN_RIGHT;
                    getWorkPanel().repaint();
                }
            }
        };
        
        JSeparator jSeparator = new JSeparator();
        // Separates the note's items from whatever precedes them in the shared popup menu.
        getPopupMenu().add(jSeparator);
        
        // pridani polozek editace poznamkoveho objektu
        setNoteMenuItem = new JMenuItem();
        setNoteMenuItem.setText(POPUP_SET_NOTE);
        setNoteMenuItem.setActionCommand(POPUP_SET_NOTE);
        setNoteMenuItem.addActionListener(popupMenuActionListener);
        getPopupMenu().add(setNoteMenuItem);
        
        setNoteFontMenuItem = new JMenuItem();
        setNoteFontMenuItem.setText(POPUP_SET_NOTE_FONT);
        setNoteFontMenuItem.setActionCommand(POPUP_SET_NOTE_FONT);
        setNoteFontMenuItem.addActionListener(popupMenuActionListener);
        getPopupMenu().add(setNoteFontMenuItem);
        
        // pridani polozek pro zarovnani textu
        JMenu alignTextMenu = new JMenu();
        alignTextMenu.setText(POPUP_SET_NOTE_ALIGN);
        
        alignLeftMenuItem = new JMenuItem();
        alignLeftMenuItem.setText(POPUP_ALIGN_LEFT);
        alignLeftMenuItem.setActionCommand(POPUP_ALIGN_LEFT);
        alignLeftMenuItem.addActionListener(popupMenuActionListener);
        alignTextMenu.add(alignLeftMenuItem);
        
        alignCenterMenuItem = new JMenuItem();
        alignCenterMenuItem.setText(POPUP_ALIGN_CENTER);
        alignCenterMenuItem.setActionCommand(POPUP_ALIGN_CENTER);
        alignCenterMenuItem.addActionListener(popupMenuActionListener);
        // Marks Center to match the default textAlign; the handler never changes which item is
        // selected.
        alignCenterMenuItem.setSelected(true);
        alignTextMenu.add(alignCenterMenuItem);
        
        alignRightMenuItem = new JMenuItem();
        alignRightMenuItem.setText(POPUP_ALIGN_RIGHT);
        alignRightMenuItem.setActionCommand(POPUP_ALIGN_RIGHT);
        alignRightMenuItem.addActionListener(popupMenuActionListener);
        alignTextMenu.add(alignRightMenuItem);
        
        getPopupMenu().add(alignTextMenu);
    }

    /**
     * Writes one Row parameter per line, in order, then the alignment, then a Font parameter. The
     * Font value is the family, and its style and size are attributes; parse reads the same names
     * back.
     */
    public ParamVector getGraphicsParamVector() {
        ParamVector vec = super.getGraphicsParamVector();
        for(int i=0; i<notes.length; i++){
            vec.add(new Param(XML_PAR_ROW, notes[i]));
        }
        vec.add(new Param(XML_PAR_ALIGN, textAlign));
        // A note not painted yet has no font; it is saved with the font parse defaults to.
        Font font = noteFont != null ? noteFont : new Font("dialog", Font.PLAIN, 12);
        Param[] fontAttributes = {new Param(XML_PAR_FONT_STYLE, font.getStyle()), 
        		new Param(XML_PAR_FONT_SIZE, font.getSize())};
        vec.add(new Param(XML_PAR_FONT, font.getFamily(), fontAttributes));
        return vec;
    }
    
    public static NoteObj parse(ParamVector paramVector, WorkPanel workPanel) {
        AdditionalGraphicsObj obj = AdditionalGraphicsObj.parseAdditionalGraphicsObj(paramVector, workPanel);
        
        int align = NoteObj.ALIGN_CENTER;
        String[] noteRows = null;
        
        // The preset values center, dialog, plain and 12 are the same defaults the string
        // constructor and getGraphicsParamVector use.
        align = ValuesParser.getParamValueIfPosible(XML_PAR_ALIGN, align, paramVector);
        
        noteRows = paramVector.getParamValues(XML_PAR_ROW);
        
        // The rows go through the copying constructor, which joins them into note; the base fields
        // come from the generic parse above.
        NoteObj newObj = new NoteObj(noteRows, obj);
        
        newObj.setTextAlign(align);
        
        String fontFamily = "dialog";
        fontFamily = ValuesParser.getParamValueIfPosible(XML_PAR_FONT, fontFamily, paramVector);
        
        int fontStyle = Font.PLAIN;
        fontStyle = ValuesParser.getAttributeValueIfPosible(XML_PAR_FONT, XML_PAR_FONT_STYLE, fontStyle, paramVector);
        
        int fontSize = 12;
        fontSize = ValuesParser.getAttributeValueIfPosible(XML_PAR_FONT, XML_PAR_FONT_SIZE, fontSize, paramVector);
        
        // Setting the font last raises resizeBounds again, so the first paint sizes the box with
        // the loaded font.
        newObj.setNoteFont(new Font(fontFamily, fontStyle, fontSize));
        
        return newObj;
    }
}
