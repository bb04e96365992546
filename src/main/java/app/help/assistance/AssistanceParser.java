/*
 * Builds one help section from XML by acting as a SAX handler. Start tags set the section title
 * and open each paragraph, character events collect text into a shared buffer, and end tags store
 * that text as the paragraph body or append the finished paragraph. The static helpers build an
 * HTML head styled from theme colors and text size, and a default page. Both are computed once and
 * then reused.
 */
package app.help.assistance;

import org.slf4j.LoggerFactory;

import android.content.Context;

import com.welvelia.android.vvm.R;
import app.alert.ResourceIds;
import app.alert.StringIds;
import app.theme.navigation.WindowUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class AssistanceParser extends DefaultHandler {
	
	static {
		LoggerFactory.getLogger(AssistanceParser.class);
	}
	
	// Caches
	public static String htmlCache = null;
	public static String headCache = null;
	
	public class AssistanceSection {
		
		public String title;
		public List<AssistanceParagraph> paragraphs = new LinkedList<AssistanceParagraph>();
		
	}
	
	public class AssistanceParagraph {
		
		public String title;
		public String body;
		public String imageId;
		
		public AssistanceParagraph() { }
		
	}
	
	/**
	 * Holds the text seen since the last end tag. endElement empties it after every closing tag,
	 * so a body keeps only the text that follows its last nested closing tag.
	 */
	public final StringBuilder textBuffer = new StringBuilder();
	public AssistanceSection section = new AssistanceSection();
	public AssistanceParagraph currentParagraph;
	
	/**
	 * Built only on the first call, so the Context passed then fixes the strings for every later
	 * caller, even under another locale or theme.
	 */
	public static String getHtml(final Context context) {
		if( htmlCache == null ) {
			htmlCache = AssistanceParser.getHead(context) + "<center><h3><b>"
					+ context.getString(StringIds.theme_assistance_default) + "</b></h3></center></html>";
		}
		return htmlCache;
	}
	public static String getHead(final Context context) {
		if( headCache == null ) {
			final String textSize = String.valueOf(context.getResources().getInteger(
					ResourceIds.theme_help_assistance_css_text_size));
			final String h1Color     = WindowUtils.toHexColor(android.support.v4.content.ContextCompat.getColor(context, R.color.theme_color_normal_h1));
			final String h2Color     = WindowUtils.toHexColor(android.support.v4.content.ContextCompat.getColor(context, R.color.theme_color_normal_h2));
			final String textColor   = WindowUtils.toHexColor(android.support.v4.content.ContextCompat.getColor(context, R.color.theme_color_text));
			final String linkColor   = WindowUtils.toHexColor(android.support.v4.content.ContextCompat.getColor(context, R.color.theme_color_text));
			
			// The arguments are four color and text-size pairs, in the order heading one, heading
			// two, body text and links; links reuse the text color.
			headCache  = context.getString(StringIds.theme_assistance_head_without_title, h1Color, textSize, h2Color, textSize,
					textColor, textSize, linkColor, textSize);
		}
		return headCache;
	}
	
	@Override
	public synchronized void characters(final char[] ch, final int start, final int length) {
		this.textBuffer.append(ch, start, length);
	}
	
	@Override
	public synchronized void endElement(final String uri, final String localName, final String name) {
		if( localName.equals("DataSheetParagraph") ) {
			this.section.paragraphs.add(currentParagraph);
			this.currentParagraph = null;
			
		} else if( localName.equals("body") ) {
			// A body element must sit inside a DataSheetParagraph, because currentParagraph is
			// null outside one.
			this.currentParagraph.body = this.textBuffer.toString().trim();
			
		}
		this.textBuffer.setLength(0);
	}
	
	@Override
	public synchronized void startElement(final String uri, final String localName, final String name, final Attributes attributes)  {
		// Matching uses localName, which SAX fills only when the parser is namespace aware;
		// otherwise it is empty and no element matches.
		if( localName.equals("DataSheetParagraphList") ) {
			this.section.title = attributes.getValue("title");
			if( this.section.title != null ) {
				// Upper-casing uses the device's default locale, so the letter mapping follows
				// that locale.
				this.section.title = this.section.title.toUpperCase(Locale.getDefault());
			}
			
		} else if( localName.equals("DataSheetParagraph") ) {
			currentParagraph = new AssistanceParagraph();
			currentParagraph.title = attributes.getValue("title");
			currentParagraph.imageId = attributes.getValue("imageId");
			
		}
	}
	
}
