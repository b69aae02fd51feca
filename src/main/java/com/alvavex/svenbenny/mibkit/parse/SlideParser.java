/*
 * Builds a Vertical model from a vertical.xml with an android.sax element tree, and separately
 * collects its playlist sources. parseVertical registers one listener object per element path, for
 * the portrait slot 1 at the root and the landscape slot 2 under "landscape", and then runs a
 * single SAX pass. The listeners never pass values to each other directly; they hand blocks,
 * slides, stacks and items along through the static current fields and the static scale and
 * dimensions below. Both public entry points are static synchronized so that two parses can never
 * interleave on that shared state, and the read helpers are called by the listeners during the
 * pass.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.graphics.Color;
import android.net.Uri;
import android.sax.Element;
import android.sax.RootElement;
import android.util.Pair;

import com.alvavex.svenbenny.mibkit.model.AbstractBlockItem;
import com.alvavex.svenbenny.mibkit.model.Alignment;
import com.alvavex.svenbenny.mibkit.model.Block;
import com.alvavex.svenbenny.mibkit.model.ClickableAreaBlock;
import com.alvavex.svenbenny.mibkit.model.HtmlBlock;
import com.alvavex.svenbenny.mibkit.model.ImageBlock;
import com.alvavex.svenbenny.mibkit.model.MediaBlock;
import com.alvavex.svenbenny.mibkit.model.Slide;
import com.alvavex.svenbenny.mibkit.model.SlideEntry;
import com.alvavex.svenbenny.mibkit.model.SlideShowBlock;
import com.alvavex.svenbenny.mibkit.model.SpacerBlock;
import com.alvavex.svenbenny.mibkit.model.Vertical;
import com.alvavex.svenbenny.mibkit.utils.Dimensions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Reads a vertical.xml. The format, all sizes in issue units:
 *
 * <pre>
 * vertical  id name width height landscape(true: landscape has its own tower/deck)
 *   tower                      (the portrait tower, or the only one)
 *     section title            (title taken by the next flowing block)
 *     block  id width height hang(top offset; absent: flows) left(absent: by align) index
 *            margin-left margin-top
 *            margin-right margin-bottom align(left|center|right) valign(top|center|bottom)
 *            background(#rrggbb) centered closebox visible
 *       item   type(image|html|audio|video|slideshow) src autoplay play-in-background
 *              add-to-playlist repeat-media-at-end  (after a slideshow: goes into it)
 *       area   left top width height href jump(vertical position) popup(block id)
 *       tile   id src           (image, its block is found by the tile id)
 *       panel  text             (HTML text)
 *       spacer height
 *       entry  title            (index entry of the block, the block's last image is its thumb)
 *       stack  id               (the images of the block and its nested blocks, swiped)
 *         block ...             (nested block, same attributes and items)
 *   deck
 *     slide  id height
 *       block ...
 *   landscape                  (tower and deck for landscape, as above)
 * </pre>
 *
 * File sources are relative to the vertical's folder.
 */
public final class SlideParser {
	/**
	 * Used both here and by PlaylistItemStart to join a folder to a relative source.
	 */
	static final String separator = File.separator;

	/**
	 * Holds the default slot size until VerticalStart replaces it with one computed from the
	 * vertical's width and height, so block and slide defaults read later depend on the root
	 * element having been handled first.
	 */
	static Dimensions dimensions = Dimensions.compute( 0, 0 );
	/**
	 * Factor applied by size(); set at the start of each parse, so it holds for every size read
	 * during that pass.
	 */
	static float scale = 1f;

	/**
	 * Shared by the listeners of one pass: each element's start stores what it read here, and its
	 * end or a child's end appends it to the enclosing object.
	 */
	static Block currentBlock;
	static AbstractBlockItem currentBlockItem;
	static ClickableAreaBlock currentArea;
	static ImageBlock currentTile;
	static HtmlBlock currentPanel;
	static SpacerBlock currentSpacer;
	static SlideShowBlock currentStack;
	static SlideEntry currentSlideEntry;
	static Slide currentSlide;
	/**
	 * Set by SectionStart and cleared by TowerBlockElement once a block has taken sectionTitle.
	 */
	static boolean sectionTitlePending;
	static String sectionTitle;

	private SlideParser() {}

	/**
	 * @param xmlFile the vertical.xml
	 * @param orientation the configuration orientation the tower and deck are chosen for
	 * @param scaled whether sizes are multiplied by scaleFactor (pixels) or kept in issue units
	 * @param issuePath the issue's folder
	 */
	public static synchronized Vertical parseVertical( String xmlFile, int orientation, boolean scaled, float scaleFactor, String issuePath, String issueId ) throws SAXException {
		Vertical vertical = new Vertical();
		vertical.orientation = orientation;
		vertical.issueId = issueId;
		vertical.path = new File( xmlFile ).getParent();
		scale = scaled ? scaleFactor : 1f;
		// Reset so that a title still pending from an earlier parse cannot attach to a block of
		// this vertical.
		sectionTitlePending = false;

		RootElement root = new RootElement( "vertical" );
		root.setStartElementListener( new VerticalStart( vertical ) );
		// Slot 1 is wired at the root and slot 2 under "landscape"; the listeners later decide
		// from hasSecondary which tower or deck each slot fills.
		readSlot( root, vertical, 1 );
		readSlot( root.getChild( "landscape" ), vertical, 2 );
		parse( xmlFile, root.getContentHandler() );
		return vertical;
	}

	/**
	 * Wires the same listener layout for one orientation: tower blocks with their section marker,
	 * and deck slides with their blocks, both with the full set of items including stacks.
	 */
	private static void readSlot( Element parent, Vertical vertical, int slot ) {
		Element tower = parent.getChild( "tower" );
		tower.getChild( "section" ).setStartElementListener( new SectionStart() );
		Element towerBlock = tower.getChild( "block" );
		towerBlock.setElementListener( new TowerBlockElement( vertical, slot ) );
		readBlockItems( towerBlock, vertical, true );

		Element slide = parent.getChild( "deck" ).getChild( "slide" );
		slide.setElementListener( new SlideElement( vertical, slot ) );
		Element slideBlock = slide.getChild( "block" );
		slideBlock.setElementListener( new SlideBlockElement( vertical ) );
		readBlockItems( slideBlock, vertical, true );
	}

	private static void readBlockItems( Element block, Vertical vertical, boolean withStack ) {
		block.getChild( "item" ).setElementListener( new BlockItemElement( vertical ) );
		block.getChild( "area" ).setElementListener( new AreaElement() );
		block.getChild( "tile" ).setElementListener( new TileElement( vertical.tiles, vertical ) );
		block.getChild( "panel" ).setElementListener( new PanelElement( vertical ) );
		block.getChild( "spacer" ).setElementListener( new SpacerElement() );
		block.getChild( "entry" ).setElementListener( new EntryElement( vertical.entries ) );
		if ( withStack ) {
			Element stack = block.getChild( "stack" );
			stack.setElementListener( new StackElement() );
			Element nested = stack.getChild( "block" );
			nested.setElementListener( new NestedBlockElement( vertical ) );
			// Passing false stops the recursion, since nested blocks get every item type except a
			// further stack; with true this wiring would never end.
			readBlockItems( nested, vertical, false );
		}
	}

	/**
	 * Adds the sources marked add-to-playlist of a vertical's towers and slides to the state's
	 * playlist; file sources are taken relative to basePath.
	 */
	public static synchronized void parsePlaylist( String xmlFile, String basePath, MediaState state ) throws SAXException {
		// A throwaway Vertical is enough here because only its id is passed on, to the state's
		// verticalId.
		Vertical vertical = new Vertical();
		// Keeps any sizes read during this pass in issue units; dimensions are not recomputed
		// because PlaylistVerticalStart, unlike VerticalStart, does not touch them.
		scale = 1f;
		RootElement root = new RootElement( "vertical" );
		root.setStartElementListener( new PlaylistVerticalStart( vertical, state ) );
		PlaylistItemStart media = new PlaylistItemStart( state, basePath );
		// One PlaylistItemStart instance serves all four item paths; items in nested stack blocks,
		// tiles and other children are not listened to, so they are never queued.
		for ( Element parent : new Element[] { root, root.getChild( "landscape" ) } ) {
			parent.getChild( "tower" ).getChild( "block" ).getChild( "item" ).setStartElementListener( media );
			parent.getChild( "deck" ).getChild( "slide" ).getChild( "block" ).getChild( "item" ).setStartElementListener( media );
		}
		parse( xmlFile, root.getContentHandler() );
	}

	/**
	 * Opens the file, parses it with a namespace-aware reader and closes it in any case; a missing
	 * file or I/O error and a parser setup error both reach the caller as a SAXException, and an
	 * error while closing is dropped.
	 */
	static void parse( String xmlFile, ContentHandler handler ) throws SAXException {
		InputStream in = null;
		try {
			in = new FileInputStream( xmlFile );
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware( true );
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler( handler );
			reader.parse( new InputSource( in ) );
		} catch ( IOException e ) {
			throw new SAXException( e );
		} catch ( ParserConfigurationException e ) {
			throw new SAXException( e );
		} finally {
			if ( in != null ) {
				try {
					in.close();
				} catch ( IOException ignored ) {
				}
			}
		}
	}

	/**
	 * Boolean.parseBoolean: null or anything other than "true", in any case, gives false.
	 */
	static boolean parseBoolean( String value ) {
		return Boolean.parseBoolean( value );
	}

	/**
	 * An absent attribute gives fallback; a present one that is not an integer makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	private static int parseInt( Attributes attributes, String name, int fallback ) {
		String value = attributes.getValue( name );
		return value == null ? fallback : Integer.parseInt( value );
	}

	/** A size attribute, scaled; fallback when absent. */
	private static int size( Attributes attributes, String name, int fallback ) {
		String value = attributes.getValue( name );
		// For example "12.5" with scale 2 gives 25, and "10" with scale 1.5 gives 15; the fallback
		// is returned as is, without scaling.
		return value == null ? fallback : Math.round( Float.parseFloat( value ) * scale );
	}

	private static Alignment alignment( String value ) {
		// Upper-cases the value in Locale.US so that, for example, "center" names CENTER; an
		// absent value gives null.
		return value == null ? null : Alignment.valueOf( value.toUpperCase( Locale.US ) );
	}

	/** Sources without a scheme are files of the vertical. */
	private static String resolve( Vertical vertical, String src ) {
		// Any source with a scheme, such as http or file, is kept as is, as is null.
		if ( src == null || Uri.parse( src ).getScheme() != null )
			return src;
		return "file://" + vertical.path + separator + src;
	}

	/**
	 * Reads the static dimensions at call time, so StackElement gets the size of the vertical
	 * currently being parsed.
	 */
	static Pair<Integer, Integer> defaultSlotSize() {
		return new Pair<Integer, Integer>( dimensions.slotWidth, dimensions.slotHeight );
	}

	static void readVertical( Vertical vertical, Attributes attributes ) {
		vertical.id = attributes.getValue( "id" );
		vertical.name = attributes.getValue( "name" );
		vertical.width = size( attributes, "width", 0 );
		vertical.height = size( attributes, "height", 0 );
		// The landscape flag decides whether slot 2 fills its own tower and deck or merges into
		// the primary ones.
		vertical.hasSecondary = parseBoolean( attributes.getValue( "landscape" ) );
	}

	static Block readBlock( Vertical vertical, Attributes attributes ) {
		Block block = new Block();
		block.id = attributes.getValue( "id" );
		// Absent width and height fall back to the slot size computed from the vertical, already
		// in final units and so not scaled again.
		block.width = size( attributes, "width", dimensions.slotWidth );
		block.height = size( attributes, "height", dimensions.slotHeight );
		// -1 marks an absent left or hang: the block is then placed by alignment or flows instead.
		block.left = size( attributes, "left", -1 );
		block.top = size( attributes, "hang", -1 );
		// -1 also marks an absent index; TowerBlockElement attaches a pending section title only
		// to such blocks.
		block.index = parseInt( attributes, "index", -1 );
		block.marginLeft = size( attributes, "margin-left", 0 );
		block.marginTop = size( attributes, "margin-top", 0 );
		block.marginRight = size( attributes, "margin-right", 0 );
		block.marginBottom = size( attributes, "margin-bottom", 0 );
		block.horizontalAlignment = alignment( attributes.getValue( "align" ) );
		block.verticalAlignment = alignment( attributes.getValue( "valign" ) );
		String background = attributes.getValue( "background" );
		// Color.parseColor throws IllegalArgumentException for a string it cannot read; no
		// attribute gives a transparent background.
		block.backgroundColor = background == null ? Color.TRANSPARENT : Color.parseColor( background );
		block.settings.path = vertical.path;
		block.settings.centered = parseBoolean( attributes.getValue( "centered" ) );
		block.settings.closeboxEnabled = parseBoolean( attributes.getValue( "closebox" ) );
		// Only the exact string "false" hides the block; an absent attribute or any other value
		// leaves it visible.
		block.settings.initiallyVisible = !"false".equals( attributes.getValue( "visible" ) );
		return block;
	}

	static AbstractBlockItem readBlockItem( Vertical vertical, Attributes attributes ) {
		String type = attributes.getValue( "type" );
		AbstractBlockItem item;
		// A missing or unknown type falls through to ImageBlock.
		if ( "html".equals( type ) ) {
			item = new HtmlBlock();
		} else if ( "audio".equals( type ) || "video".equals( type ) ) {
			MediaBlock media = new MediaBlock();
			// Only audio and video items get the media flags; add-to-playlist is stored on the
			// block here, and parsePlaylist reads it again on its own pass.
			media.type = "audio".equals( type ) ? MediaBlock.TYPE_AUDIO : MediaBlock.TYPE_VIDEO;
			media.autoplay = parseBoolean( attributes.getValue( "autoplay" ) );
			media.playInBackground = parseBoolean( attributes.getValue( "play-in-background" ) );
			media.addToPlaylist = parseBoolean( attributes.getValue( "add-to-playlist" ) );
			media.repeatAtEnd = parseBoolean( attributes.getValue( "repeat-media-at-end" ) );
			item = media;
		} else if ( "slideshow".equals( type ) ) {
			item = new SlideShowBlock();
		} else {
			item = new ImageBlock();
		}
		item.id = attributes.getValue( "id" );
		item.source = resolve( vertical, attributes.getValue( "src" ) );
		return item;
	}

	static ClickableAreaBlock readArea( Attributes attributes ) {
		ClickableAreaBlock area = new ClickableAreaBlock();
		area.id = attributes.getValue( "id" );
		area.left = size( attributes, "left", 0 );
		area.top = size( attributes, "top", 0 );
		area.width = size( attributes, "width", 0 );
		area.height = size( attributes, "height", 0 );
		// The href is stored without resolve(), so a relative href is kept relative.
		area.source = attributes.getValue( "href" );
		// -1 when no jump position is given.
		area.jump = parseInt( attributes, "jump", -1 );
		area.popup = attributes.getValue( "popup" );
		return area;
	}

	static ImageBlock readTile( Vertical vertical, Attributes attributes ) {
		ImageBlock tile = new ImageBlock();
		tile.id = attributes.getValue( "id" );
		tile.source = resolve( vertical, attributes.getValue( "src" ) );
		return tile;
	}

	static HtmlBlock readPanel( Vertical vertical, Attributes attributes ) {
		HtmlBlock panel = new HtmlBlock();
		panel.id = attributes.getValue( "id" );
		panel.html = attributes.getValue( "text" );
		// The vertical's folder as a file URL, with a trailing separator, serves as the base for
		// the inline HTML text.
		panel.source = "file://" + vertical.path + separator;
		return panel;
	}

	static SpacerBlock readSpacer( Attributes attributes ) {
		SpacerBlock spacer = new SpacerBlock();
		spacer.height = size( attributes, "height", 0 );
		return spacer;
	}

	static SlideShowBlock readStack( Attributes attributes ) {
		SlideShowBlock stack = new SlideShowBlock();
		stack.id = attributes.getValue( "id" );
		return stack;
	}

	static SlideEntry readSlideEntry( Block block, Attributes attributes ) {
		SlideEntry entry = new SlideEntry();
		// The entry refers to the block by id, so a block without an id gives an entry with a null
		// blockId.
		entry.blockId = block.id;
		entry.title = attributes.getValue( "title" );
		return entry;
	}

	static String readSectionTitle( Attributes attributes ) {
		return attributes.getValue( "title" );
	}

	static Slide readSlide( Attributes attributes ) {
		Slide slide = new Slide();
		slide.id = attributes.getValue( "id" );
		// Falls back to the slot height, like blocks, when the height is absent.
		slide.height = size( attributes, "height", dimensions.slotHeight );
		return slide;
	}
}
