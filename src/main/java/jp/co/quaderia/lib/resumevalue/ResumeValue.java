/*
 * Runtime field annotation marking fields ResumeValueFunction saves into and restores from a
 * Bundle; value picks the storage form, defaulting to AUTO.
 */
package jp.co.quaderia.lib.resumevalue;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ResumeValue {
	ResumeValueType value() default ResumeValueType.AUTO;
}
