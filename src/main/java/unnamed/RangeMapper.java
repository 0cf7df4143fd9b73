package unnamed;

/**
 * Maps an input interval onto a table of values, interpolating linearly
 * between neighbouring entries, and scales the result to an output range.<p>
 * Interpolation uses fixed point arithmetic; its resolution is set with
 * <code>setPrecision</code>.
 */
public final class RangeMapper
{
    /**
     * Values to map onto specified input and output range.
     */
    private int[] values;
    private int maxIndex, minValue, maxValue, valueRange, halfRange;
    
    private int inMin, inMax, inSpan, inHalf;
    private int outMin, outMax, outSpan;
    private int shift, scale, rounding;
    
    /**
     * values must not be empty, and must not all be equal, since map divides by their range.
     * setValues runs before any range is set, and the setRange below replaces the zero range it
     * uses.
     */
    public RangeMapper(int[] values)
    {
        setValues(values);
        setPrecision(10);
        setRange(0, 100, 0, 100);
    }

    private void setValues(int[] values)
    {
        this.values = values;
        maxIndex    = this.values.length - 1;
        minValue    =  Integer.MAX_VALUE;
        maxValue    =  Integer.MIN_VALUE;
        for (int i = 0; i <= maxIndex; i++) {
        	if (minValue > this.values[i])
        		minValue = this.values[i];
        	if (maxValue < this.values[i])
        		maxValue = this.values[i];
        }
        valueRange = maxValue - minValue;
        halfRange  = valueRange >> 1;
        setRange(inMin, inMax, outMin, outMax);
    }

    /**
     * Defines input and output range.
     */
    public final void setRange(int inMin, int inMax, int outMin, int outMax)
    {
        setInput (inMin, inMax);
        setOutput(outMin, outMax);
    }

    private void setInput(int min, int max)
    {
        inMin  = min;
        inMax  = max;
        inSpan = inMax - inMin;
        inHalf = inSpan >> 1;
    }

    private void setOutput(int min, int max)
    {
        outMin  = min;
        outMax  = max;
        outSpan = outMax - outMin;
    }

    /**
     * Defines the fixed point resolution in bits; assigns <code>shift, scale</code>
     * and <code>rounding</code> values.
     * @param precision
     */
    public final void setPrecision(int precision)
    {
        shift    = precision;
        scale    = 1 <<  shift;
        // precision must be at least 1 so that rounding is half of one fixed point unit.
        rounding = 1 << (shift - 1);
    }
    
    public final int map(int value)
    {
    	int source;
    	
    	// When inMin equals inMax these two branches take every value, so inSpan is never used as
    	// a divisor.
    	if (value >= inMax) {
    		source = (values[maxIndex] - minValue) * scale;
    	} else if (value <= inMin) {
    		source = (values[0]        - minValue) * scale;
    	} else {
    		// map input range to a fixed point table index
        	final int tmp         = (value - inMin) * maxIndex * scale + inHalf;
        	final int interpIndex = tmp / inSpan;
        	final int index       = interpIndex >>> shift; // drop fraction bits
            final int alpha       = interpIndex - index * scale; // drop index units
            source                = (values[index    ] - minValue) * (scale -  alpha) +
                                    (values[index + 1] - minValue) * (        alpha);
    	}
        // map output range
        return ((((source + halfRange)  / valueRange)        * 
                                              outSpan + rounding) >>> shift) + outMin;
    }
}
