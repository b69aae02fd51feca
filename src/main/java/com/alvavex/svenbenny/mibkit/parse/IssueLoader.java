/*
 * Builds an MIBIssue from an issue folder. Listeners on the issue root and on each vertical child
 * fill the issue while SlideParser.parse streams issue.xml. Each listed vertical whose
 * vertical.xml is already present is then scanned for playlist entries into one shared MediaState.
 * That state's playlist, when set, becomes the issue's playlist items.
 */
package com.alvavex.svenbenny.mibkit.parse;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.sax.RootElement;
import android.sax.StartElementListener;

import com.alvavex.svenbenny.mibkit.model.MIBIssue;
import com.alvavex.svenbenny.mibkit.model.VerticalListElement;
import com.alvavex.svenbenny.serviceplus.StringResources;

import java.io.File;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Loads an unpacked issue folder: issue.xml and the playlist of the verticals already there.
 *
 * <pre>
 * issue  id name version width height toc-width toc-height compact display-mode
 *        orientation(portrait|landscape)
 *   vertical  id name toc(true: also the table of contents)
 *             (in reading order; its files lie under verticals/&lt;id&gt;/)
 * </pre>
 */
public final class IssueLoader {

	/**
	 * Holds only static methods and is never instantiated.
	 */
	private IssueLoader() {}

	public static MIBIssue load( String path, Resources resources ) throws SAXException {
		final MIBIssue issue = new MIBIssue();
		issue.issuePath = path;
		// The brand name comes from the app's resources, not from issue.xml.
		issue.brandName = resources.getString( StringResources.brand_app_name );

		RootElement root = new RootElement( "issue" );
		root.setStartElementListener( new StartElementListener() {
			@Override
			public void start( Attributes attributes ) {
				issue.issueId = attributes.getValue( "id" );
				issue.issueName = attributes.getValue( "name" );
				issue.version = attributes.getValue( "version" );
				// Missing attributes take the fallback, but a present, non-numeric value throws
				// NumberFormatException.
				issue.width = parseInt( attributes.getValue( "width" ), 0 );
				issue.height = parseInt( attributes.getValue( "height" ), 0 );
				issue.tocWidth = parseInt( attributes.getValue( "toc-width" ), -1 );
				issue.tocHeight = parseInt( attributes.getValue( "toc-height" ), -1 );
				issue.compact = SlideParser.parseBoolean( attributes.getValue( "compact" ) );
				issue.displayMode = parseInt( attributes.getValue( "display-mode" ), 0 );
				String orientation = attributes.getValue( "orientation" );
				// Any other value, or none, leaves the orientation undefined.
				issue.orientation = "portrait".equals( orientation ) ? Configuration.ORIENTATION_PORTRAIT
						: "landscape".equals( orientation ) ? Configuration.ORIENTATION_LANDSCAPE
						: Configuration.ORIENTATION_UNDEFINED;
			}
		} );
		root.getChild( "vertical" ).setStartElementListener( new StartElementListener() {
			@Override
			public void start( Attributes attributes ) {
				VerticalListElement element = new VerticalListElement();
				element.id = attributes.getValue( "id" );
				element.name = attributes.getValue( "name" );
				issue.verticals.add( element );
				// The toc vertical also stays in the reading list; if several are marked, the last
				// one wins.
				if ( SlideParser.parseBoolean( attributes.getValue( "toc" ) ) ) {
					issue.toc = element;
				}
			}
		} );
		// The listeners fire during this call, so the issue fields are filled when it returns.
		SlideParser.parse( path + File.separator + "issue.xml", root.getContentHandler() );

		// One state for all verticals, so their playlist entries accumulate in a single playlist.
		MediaState state = new MediaState();
		for ( VerticalListElement vertical : issue.verticals ) {
			// For path "/data/issue" and id "v1", this reads
			// "/data/issue/verticals/v1/vertical.xml".
			File folder = new File( path, "verticals" + File.separator + vertical.id );
			File xml = new File( folder, "vertical.xml" );
			// verticals still downloading add their sources when the issue is loaded again
			if ( xml.exists() ) {
				SlideParser.parsePlaylist( xml.getPath(), folder.getPath(), state );
			}
		}
		if ( state.playlist != null ) {
			issue.playlistItems.addAll( state.playlist );
		}
		return issue;
	}

	static int parseInt( String value, int fallback ) {
		// parseInt(null, -1) gives -1 and parseInt("768", 0) gives 768, while an empty string
		// throws.
		return value == null ? fallback : Integer.parseInt( value );
	}
}
