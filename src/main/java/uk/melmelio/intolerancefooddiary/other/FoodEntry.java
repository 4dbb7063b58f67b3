/*
 * Simple holder for one diary entry: date, time, meal and food item as strings, plus a numeric id.
 * The id can be set but has no getter, and is read only by toString. The no-argument constructor
 * leaves the strings null and the id zero.
 */
package uk.melmelio.intolerancefooddiary.other;

public class FoodEntry {
	
	private int foodId;
	private String date;
	private String time;
	private String meal;
	private String foodItem;

	// Constructors
	public FoodEntry() {
		super();
	}
	
	public FoodEntry(String date, String time, String meal,
			String foodItem) {
		super();
		this.date = date;
		this.time = time;
		this.meal = meal;
		this.foodItem = foodItem;
	}
	
	public String getDate() {
		return date;
	}

	public void setFoodId(int id) {
		this.foodId = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getMeal() {
		return meal;
	}

	public void setMeal(String meal) {
		this.meal = meal;
	}

	public String getFoodItem() {
		return foodItem;
	}

	public void setFoodItem(String fooditem) {
		this.foodItem = fooditem;
	}

	@Override
	public String toString() {
		return "Food [id=" + foodId + ", date=" + date + ", time=" + time
				+ ", meal=" + meal + ", fooditem=" + foodItem + "]";
	}

}
