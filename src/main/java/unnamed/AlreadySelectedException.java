/*
 * Parse error raised when an option is given while another option of its group is already
 * selected; the two-argument form also keeps both.
 */
package unnamed;

public class AlreadySelectedException extends ParseException {
    public OptionGroup group;
    public Option option;

    public AlreadySelectedException(String str) {
        super(str);
    }

    public AlreadySelectedException(OptionGroup group, Option option) {
        this("The option '" + option.getKey() + "' was specified but an option from this group " + "has already been selected: '" + group.getSelected() + "'");
        this.group = group;
        this.option = option;
    }
}
