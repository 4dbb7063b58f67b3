package uk.melmelio.intolerancefooddiary.other;

/**
 * One row of the intolerance results: a food item and its score as display text, such as "25%".
 */
public class IntoleranceEntry {
	private String foodItem;
	private String percentage;

	public IntoleranceEntry(String foodItem, String percentage) {
		this.foodItem = foodItem;
		this.percentage = percentage;
	}

	public String getFoodItem() {
		return foodItem;
	}

	public String getPercentage() {
		return percentage;
	}
}
