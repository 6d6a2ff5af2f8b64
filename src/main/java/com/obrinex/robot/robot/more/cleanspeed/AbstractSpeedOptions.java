/*
 * Holds the parallel arrays that describe a set of speed levels, all indexed by level position,
 * plus an enabled flag for the speed screen's tip. Setters store the given arrays as they are and
 * return this for chaining.
 */
package com.obrinex.robot.robot.more.cleanspeed;

public abstract class AbstractSpeedOptions<T> implements SpeedOptions {

	protected boolean enabled;
	/**
	 * Label keys, read by both getLabels and getNames; the speed screen builds one row per entry.
	 */
	protected String[] levelIds;
	protected T[] levelValues;
	/**
	 * Analytics labels, read by getUnits and written by setLabels.
	 */
	protected String[] bigDatas;
	/**
	 * Hint keys, written by setHints or setValues and read by getHints or getValues.
	 */
	protected String[] levelTexts;

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public T[] getSpeeds() {
		return levelValues;
	}

	@Override
	public String[] getLabels() {
		return levelIds;
	}

	@Override
	public String[] getNames() {
		return levelIds;
	}

	@Override
	public String[] getValues() {
		return levelTexts;
	}

	@Override
	public SpeedOptions setHints(String[] hints) {
		this.levelTexts = hints;
		return this;
	}

	@Override
	public String[] getHints() {
		return levelTexts;
	}

	@Override
	public String[] getUnits() {
		return bigDatas;
	}

	@Override
	public SpeedOptions setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public SpeedOptions setValues(String[] hints) {
		this.levelTexts = hints;
		return this;
	}

	@Override
	public SpeedOptions setLabels(String[] desces) {
		if (desces == null || desces.length == 0) {
			throw new IllegalArgumentException("=== bigDatas not null");
		}
		this.bigDatas = desces;
		return this;
	}

	@Override
	public SpeedOptions setNames(String[] levelNames)  {
		if (levelNames == null || levelNames.length == 0) {
			throw new IllegalArgumentException("=== levelIds not null");
		}
		this.levelIds = levelNames;
		return this;
	}

	public AbstractSpeedOptions setSpeeds(T[] levelValues) {
		if (levelValues == null || levelValues.length == 0) {
			throw new IllegalArgumentException("=== levelValues not null");
		}
		this.levelValues = levelValues;
		return this;
	}
}
