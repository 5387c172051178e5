package com.mobile.android.taxnotification.feed;

import android.database.Cursor;

import com.mobile.android.taxnotification.entity.QuestionAnswer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* Rank or sort query results by order of relevance
*
*/
public class AnswerRanker
{
	/**
	* The cursor containing
	* query results usually obtained
	* from a database store
	*/
	private Cursor cursor;
	
	private String query;
	private List<String> keywords = null;
	// Use Pattern and Matcher to find a chunk of all occurring keywords in text
	private Pattern searchPattern = Pattern.compile( "\\w+" );
	private List<QuestionAnswer> items;
	
	// Track the rank of each answer by its id
	private Map<Integer, Integer> positions;

	
	// constructor
	// -----------
	public AnswerRanker( Cursor cursor, String requestText )
	{
		this.cursor = cursor;
		this.items = new ArrayList<>();
		this.query = requestText.toLowerCase();
		this.keywords = new ArrayList<>();
		this.positions = new HashMap<>();
	}
	
	
	AnswerRanker( List<QuestionAnswer> answers, String requestText )
	{
		items = answers;
		this.query = requestText.toLowerCase();
		keywords = new ArrayList<>();
		positions = new HashMap<>();
	}

	
	// instance methods
	// ----------------
	/**
	 * Removes special characters from queries to allow for better matching
	 *
	 */
	private String normalize( String text )
	{
		// Lowercasing first keeps the letter ranges from removing nothing, and runs of other
		// characters collapse to one space.
		return text.toLowerCase().replaceAll( "[^a-zA-Z0-9]+", " " );
	}

	
	class KeywordComparator implements Comparator
	{
		private int firstHits = 0;
		private int secondHits = 0;
		
		private List<String> keywords = null;
		
		
		KeywordComparator( List<String> keywords )
		{
			this.keywords = keywords;
		}
		
		/**
		* Count and sum the number 
		* of keyword hits in a term.
		* @param term
		* The term to count occurrences
		* @param format
		* The regex format in which to match the term
		* @return 
		* The number of times the regex appears in the term
		*/
		private int countMatches( String term, String format )
		{
		    Pattern p = Pattern.compile( format );
		    Matcher matcher = p.matcher( term );

		    int count = 0;
		    while ( matcher.find() ) count++;
		    return count;
		}

		
		public int compareAnswers( QuestionAnswer first, QuestionAnswer second )
		{
			firstHits = 0;
			secondHits = 0;
			// Sum keyword occurrences in both answers
			for ( String keyword : keywords )
			{
				// Containment is tested on the lowercased keywords, but counting runs on the
				// original case.
				if ( first.getKeywords().toLowerCase().contains( keyword ) )
					firstHits += countMatches( first.getKeywords(), keyword );
				if ( second.getKeywords().toLowerCase().contains( keyword ) )
					secondHits += countMatches( second.getKeywords(), keyword );
			}
			
			// A negative result puts the answer with more hits first.
			return secondHits - firstHits;
		}
		
		@Override
		public int compare( Object obj1, Object obj2 )
		{
			return compareAnswers( (QuestionAnswer) obj1, (QuestionAnswer) obj2 );
		}

	}
	
    /**
     * Rank a set of search result(s) for a given
     * query by order of relevance.
     * <p>This ranking is based on the frequency of
     * query keywords in the keywords of each answer.
     * The items are then sorted into the same order.</p>
     * @param answers
     * The list of answers to sort
     */
    private void rankResults( List<QuestionAnswer> answers )
    {
        tokenize( query, true );
        // Tokenizing happens before normalizing, so keywords come from the lowercased raw query.
        query = normalize( query );

        // Sort by keyword hit count, highest first
        Collections.sort( answers, new KeywordComparator( keywords ) );

        // Record the rank of each answer by its id
        positions.clear();
        for (QuestionAnswer item : answers)
        {
            // indexOf returns the first equal element, so duplicates share one rank.
            positions.put(item.getId(), answers.indexOf(item));
        }

        // Sort answers according to keyword priority
        Collections.sort( items,  new Comparator()
        {
            /**
             * Compares two answers by their position
             * in the ranked list.
             */
            public int compareByPosition( QuestionAnswer first, QuestionAnswer second )
            {
                // Every item id must appear in positions, or unboxing the missing rank throws.
                return positions.get( first.getId() ).compareTo( positions.get( second.getId() ) );
            }

            @Override
            public int compare(Object obj1, Object obj2)
            {
                return compareByPosition((QuestionAnswer) obj1, (QuestionAnswer) obj2);
            }
        } );
    }


    Map<Integer, String> buildKeywordMap()
    {
        Map<Integer, String> keywordsByPosition = new HashMap<>();
        // The keyword list is replaced, so a later ranking uses these descriptors, not query
        // tokens.
        this.keywords.clear();
        for ( QuestionAnswer item : items )
        {
            String descriptors[] = item.getKeywords().split(",");
            this.keywords.addAll( Arrays.asList( descriptors ) );
        }
        // Map each keyword to its first position in the list
        for (String keyword : this.keywords)
            keywordsByPosition.put(this.keywords.indexOf(keyword), keyword);
        return keywordsByPosition;
    }
	
	/**
	 * Tokenize a search query.
	 * Determine and add a set of words or keywords
	 * obtained from a query in order to perform
	 * secondary sorting.
	 * @param query
	 * The search term to tokenize
	 * @param clear
	 * Recreate initial word list before commencing tokenising
	 */
	public void tokenize( String query, boolean clear )
	{
		Matcher matcher = searchPattern.matcher( query );
		
		// Passing false appends to keywords from earlier calls.
		if ( clear )
			keywords.clear();

		// Add all occurring keyword matches
		while ( matcher.find() )
		keywords.add( matcher.group() );
	}

	
	/**
	 * Builds a list in order of relevance
	 * using the current items.
	 */
	public List<QuestionAnswer> buildRankedList()
	{
        List<QuestionAnswer> normalizedCopies = new ArrayList<>();
        for ( QuestionAnswer item : items )
            normalizedCopies.add( new QuestionAnswer( item.getId(), item.getQuestion(), item.getAnswer(), normalize( item.getKeywords() ) ) );
        rankResults(normalizedCopies);

        // items is sorted in place and returned, so the caller's list is reordered.
        return items;
	}
	
	
	public List<QuestionAnswer> loadFromCursor()
	{
		List<QuestionAnswer> list = new ArrayList<>();
		// An empty cursor is closed too, and ranking still runs on the empty list.
		if ( cursor.moveToFirst() )
		{
			do
			{
				// Values are read from string columns and parsed; a non-numeric id throws.
				QuestionAnswer item = new QuestionAnswer( Integer.parseInt( cursor.getString( cursor.getColumnIndex( "_id" ) ) ),
						  cursor.getString( cursor.getColumnIndex( "qa_question" ) ),
						            cursor.getString( cursor.getColumnIndex( "qu_answer" ) ),
						                                         cursor.getString( cursor.getColumnIndex( "qa_keyword" ) ));
				items.add( item );
                list.add(new QuestionAnswer( Integer.parseInt( cursor.getString( cursor.getColumnIndex( "_id" ) ) ),
                        cursor.getString( cursor.getColumnIndex( "qa_question" ) ),
                        cursor.getString( cursor.getColumnIndex( "qu_answer" ) ),
                        normalize ( cursor.getString( cursor.getColumnIndex( "qa_keyword" ) ))));
			}
			while ( cursor.moveToNext() );
		}
		cursor.close();
		rankResults( list );
        return items;
	}
}
