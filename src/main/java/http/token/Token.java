/*
 * Wraps one non-null string and checks whether it appears in comma-separated lists. Equality, hash
 * and toString all follow the wrapped value, and copy returns a new Token with the same value.
 */
package http.token;

import java.util.regex.Pattern;

public class Token implements TokenValue {

	public static final Pattern SPACE_PATTERN = Pattern.compile( " " );
	
	public static final Pattern COMMA_PATTERN = Pattern.compile( "," );
	
	public final String value;
	
	public Token( String value ) {
		if( value == null )
			throw new IllegalArgumentException();
		this.value = value;
	}
	
	@Override
	public boolean contains( String token ) {
		
		// Only plain spaces are removed before splitting, and matching is case-sensitive: the list
		// "a, b" becomes "a,b", so a Token of "b" matches it but a Token of "B" does not.
		String value = SPACE_PATTERN.matcher( token ).replaceAll( "" );
		
		for ( String item : COMMA_PATTERN.split( value ) ) {
			if( this.value.equals( item ) ) 
				return true;
		}
		
		return false;
	}

	@Override
	public String getValue() {
		return value;
	}


	@Override
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}

		// The exact class check means an instance of a subclass never equals a Token.
		if ( obj == null || Token.class != obj.getClass() ) {
			return false;
		}

		final Token token = (Token) obj;

		return value.equals( token.value );
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return getValue();
	}
	
	@Override
	public TokenValue copy() {
		return new Token( getValue() );
	}
}
