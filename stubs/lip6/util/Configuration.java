/*
 * Stand-in for lip6.util.Configuration, the option-table parser of the lip6 utility library,
 * which no registry serves. Written from its callers in this project.
 */
package lip6.util;

import java.lang.reflect.Field;
import java.util.Vector;

/**
 * Parses command line options into the public fields of a subclass. Each row of the option
 * table is {key, public field name, description, requirement}; a row with a null key is a
 * heading.
 */
public class Configuration
{
    /** The option table. */
    private String[][] options;

    /** Current parse mode: 2 reports unknown options, 0 and 1 do not. */
    private int parseMode;

    /** True once an error has been reported. */
    private boolean error;

    /** True once -help has been given. */
    private boolean help;

    /**
     * Constructor
     *
     * @param options the option table
     */
    public Configuration(String[][] options)
    {
        this.options = options;
    }

    /**
     * Parses args in mode 2.
     *
     * @param args the command line arguments
     * @return the arguments that are not options of the table
     */
    public String[] parseArgs(String[] args)
    {
        return parseArgs(args, 2);
    }

    /**
     * Parses args: each known key takes the next argument as its value.
     *
     * @param args the command line arguments
     * @param parseMode the parse mode
     * @return the arguments that are not options of the table, in order
     */
    public String[] parseArgs(String[] args, int parseMode)
    {
        setParseMode(parseMode);
        Vector unknown = new Vector();
        for (int i = 0; i < args.length; ++i) {
            String[] option = findOption(0, args[i]);
            if (args[i].equals("-help"))
                help = true;
            else if (option == null)
                unknown.add(args[i]);
            else if (++i == args.length)
                printError(option[1], "missing value");
            else
                setValue(option[1], args[i]);
        }
        String[] rest = (String[]) unknown.toArray(new String[0]);
        printUnkwown(rest);
        return rest;
    }

    /**
     * Sets the parse mode.
     *
     * @param parseMode the parse mode
     */
    public void setParseMode(int parseMode)
    {
        this.parseMode = parseMode;
    }

    /**
     * In mode 2, reports each argument as an unknown option.
     *
     * @param args the arguments left unknown
     */
    public void printUnkwown(String[] args)
    {
        if (parseMode != 2)
            return;
        for (int i = 0; i < args.length; ++i)
            printError(args[i], "unknown option");
    }

    /**
     * Reports an error on an option and marks that an error occurred.
     *
     * @param field the option's field name, or any name
     * @param message what is wrong
     */
    public void printError(String field, String message)
    {
        String[] option = findOption(1, field);
        System.err.println((option == null ? field : option[0]) + ": " + message);
        error = true;
    }

    /**
     * Ends a parse, printing the help when it was asked.
     */
    public void parseDone()
    {
        if (helpRequested())
            System.out.println(getHelp());
    }

    /**
     * Returns whether an error occurred.
     */
    public boolean errorOccurred()
    {
        return error;
    }

    /**
     * Returns whether -help was given.
     */
    public boolean helpRequested()
    {
        return help;
    }

    /**
     * Returns the help: headings, then each option's key, description and current value.
     */
    public String getHelp()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < options.length; ++i) {
            if (options[i][0] == null)
                text.append(options[i][2]).append('\n');
            else
                text.append("  ").append(options[i][0]).append('\t').append(options[i][2])
                    .append(" [").append(getValue(options[i][1])).append("]\n");
        }
        return text.toString();
    }

    /**
     * Returns each option's field name and value.
     */
    public String toString()
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < options.length; ++i) {
            if (options[i][0] != null)
                text.append(' ').append(options[i][1]).append('=').append(getValue(options[i][1]));
        }
        return text.toString();
    }

// Own implementation stuff

    /**
     * Returns the option row whose given column holds name, or null.
     */
    private String[] findOption(int column, String name)
    {
        for (int i = 0; i < options.length; ++i) {
            if (options[i][column] != null && options[i][column].equals(name))
                return options[i];
        }
        return null;
    }

    /**
     * Returns the current value of a field as a string.
     */
    private String getValue(String name)
    {
        try {
            return String.valueOf(getClass().getField(name).get(this));
        } catch (Exception e) {
            return "?";
        }
    }

    /**
     * Converts value to the field's type and sets it, or reports an error.
     */
    private void setValue(String name, String value)
    {
        try {
            Field field = getClass().getField(name);
            Class type = field.getType();
            if (type == int.class)
                field.setInt(this, Integer.parseInt(value));
            else if (type == long.class)
                field.setLong(this, Long.parseLong(value));
            else if (type == float.class)
                field.setFloat(this, Float.parseFloat(value));
            else if (type != boolean.class)
                field.set(this, value);
            else if (value.equals("true") || value.equals("false"))
                field.setBoolean(this, value.equals("true"));
            else
                throw new IllegalArgumentException();
        } catch (Exception e) {
            printError(name, "invalid value " + value);
        }
    }
}
