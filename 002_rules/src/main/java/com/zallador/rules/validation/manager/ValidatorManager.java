package com.zallador.rules.validation.manager;

import com.zallador.rules.common.IRuleProjectContentHandler;
import com.zallador.rules.common.RulesValidationFailedException;
import com.zallador.rules.validation.AbstractGenericRuleAssetValidator;
import com.zallador.rules.validation.issue.ValidationIssue;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Management of a list of validations.
 * 
 * @param <T> Type of the validated instance.
 */
public class ValidatorManager<T> {

    /**
     * Classes rather than instances: validate creates fresh validators each call. A class added
     * twice runs twice, and registration order is the order of validation and of the returned
     * issues.
     */
    private final List<Class<? extends AbstractGenericRuleAssetValidator<T>>> validatorClasses = new ArrayList<>();

    /**
     * Add all validations from the given list.
     */
    public void addAll(List<Class<? extends AbstractGenericRuleAssetValidator<T>>> validators) {
        for (Class<? extends AbstractGenericRuleAssetValidator<T>> validatorClass : validators) {
            add(validatorClass);
        }
    }

    /**
     * Add an individual validator class.
     */
    public void add(Class<? extends AbstractGenericRuleAssetValidator<T>> validatorClass) {
        this.validatorClasses.add(validatorClass);
    }

    private AbstractGenericRuleAssetValidator<T> newInstance(IRuleProjectContentHandler contentHandler,
            Class<? extends AbstractGenericRuleAssetValidator<T>> validatorClass) throws RulesValidationFailedException {
        Constructor<? extends AbstractGenericRuleAssetValidator<T>> constructor;
        try {
            // A public constructor taking IRuleProjectContentHandler is preferred; the no-arg
            // constructor is used only when getConstructor finds none.
            try {// try contentHandler one first
                constructor = validatorClass.getConstructor(IRuleProjectContentHandler.class);
                return constructor.newInstance(contentHandler);
            } catch (NoSuchMethodException e) {
                // try empty constructor second
                AbstractGenericRuleAssetValidator<T> newInstance = validatorClass.getDeclaredConstructor().newInstance();
                // validate sets the same flag again on every instance, whichever constructor was
                // used.
                newInstance.setShowSuppressedWarnings(isShowSuppressedWarnings());
                return newInstance;
            }
        } catch (Exception e) {
            // Any reflection failure, including an exception thrown by the validator's
            // constructor, is rethrown as RulesValidationFailedException.
            throw new RulesValidationFailedException(e);
        }
    }

    /**
     * Null until setContentHandler is called; the handler constructor then receives null.
     */
    private IRuleProjectContentHandler contentHandler;

    /**
     * Validate an instance using the validations within this manager.
     */
    public List<? extends ValidationIssue> validate(T metaphor) throws RulesValidationFailedException {
        List<ValidationIssue> issues = new ArrayList<ValidationIssue>();

        // Issues from all validators are concatenated. An exception from any validator ends the
        // loop, and earlier issues are not returned.
        for (Class<? extends AbstractGenericRuleAssetValidator<T>> validator : this.validatorClasses) {
            AbstractGenericRuleAssetValidator<T> abstractGenericRuleAssetValidator = newInstance(contentHandler,
                    validator); //instantiate a new validator object
            // propagate suppress flag to validator
            abstractGenericRuleAssetValidator.setShowSuppressedWarnings(showSuppressedWarnings);
            List<? extends ValidationIssue> newIssues = abstractGenericRuleAssetValidator.validate(metaphor); //apply the validation
            issues.addAll(newIssues);//concatenate the warning lists
        }

        return issues;
    }

    /**
     * Static: one value for every ValidatorManager and subclass in the JVM; setting it through one
     * manager changes it for all.
     */
    private static boolean showSuppressedWarnings = false;

    /**
     * Return flag showsuppressedwarnings. Default is false.
     */
    public boolean isShowSuppressedWarnings() {
        return showSuppressedWarnings;
    }

    /**
     * Define the indicator whether the validation should create suppressed warnings.
     *
     * @param showSuppressedWarnings Set the flag. true - display all warnings. false -
     *                               suppressed warnings are not shown.
     */
    public void setShowSuppressedWarnings(boolean showSuppressedWarnings) {
        ValidatorManager.showSuppressedWarnings = showSuppressedWarnings;
    }

    /**
     * Set content handler instance that give access to the project content.
     * @param contentHandler Instance of the project content handler.
     */
    public void setContentHandler(IRuleProjectContentHandler contentHandler) {
        this.contentHandler = contentHandler;

    }
}
