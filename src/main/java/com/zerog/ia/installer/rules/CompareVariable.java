/*
 * A rule that substitutes variables in both operands through VariableFacade, compares the results
 * exactly, and inverts the answer only for the "does not equal" operation. At design time the rule
 * always passes.
 */
package com.zerog.ia.installer.rules;

import com.zerog.ia.installer.InstallPiece;
import com.zerog.ia.installer.Rule;
import com.zerog.ia.installer.util.VariableFacade;

import java.beans.Beans;
import java.util.Hashtable;

import unnamed.ClassInfoRegistry;

/**
 * Compares two texts after their variables are substituted: "equals" or "does not equal".
 */
public class CompareVariable extends Rule
{
    private String operand1 = "";
    private String operand2 = "";
    private String operation = "equals";

    public static String[] getSerializableProperties()
    {
        // Each name matches a getter/setter pair below.
        return new String[] {"operand1", "operand2", "operation"};
    }

    /** Sets both texts to compare. */
    public void setOperands(String operand1, String operand2)
    {
        this.operand1 = operand1;
        this.operand2 = operand2;
    }

    public String getOperand1() { return operand1; }
    public void setOperand1(String operand1) { this.operand1 = operand1; }
    public String getOperand2() { return operand2; }
    public void setOperand2(String operand2) { this.operand2 = operand2; }
    public String getOperation() { return operation; }
    public void setOperation(String operation) { this.operation = operation; }

    public static boolean isCompatibleWith(InstallPiece object)
    {
        return true;
    }

    public boolean checkSelf(Hashtable extraProperties)
    {
        // Passes without substituting anything, so the rule never blocks while being designed.
        if (Beans.isDesignTime()) {
            return true;
        }
        // String.equals is case-sensitive, so "Yes" and "yes" count as different.
        boolean equal = VariableFacade.getInstance().substitute(operand1).equals(VariableFacade.getInstance().substitute(operand2));
        // Only the exact text "does not equal" inverts the result; any other operation, including
        // null, acts as "equals".
        return "does not equal".equals(operation) ? !equal : equal;
    }

    static
    {
        // Runs once, when the class loads.
        ClassInfoRegistry.register(CompareVariable.class, "Compare Variables", null);
    }
}
