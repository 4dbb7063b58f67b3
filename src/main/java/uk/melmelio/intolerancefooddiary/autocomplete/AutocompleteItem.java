package uk.melmelio.intolerancefooddiary.autocomplete;

/**
 * One suggestion word. toString gives the word, which the adapter shows and the drop-down writes
 * into the field when a word is tapped.
 */
public class AutocompleteItem {

	public String word;

	public AutocompleteItem(String word) {
		this.word = word;
	}

	@Override
	public String toString() {
		return word;
	}
}
