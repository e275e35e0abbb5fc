package com.wm.lang.schema;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.Namespace;
import com.wm.util.Values;

import org.junit.jupiter.api.Test;

class ValuesValidatorTest
{
    @Test
    void anAbsentOptionalRepeatOfAFieldNameIsNotCheckedAgainstTheEarlierValue() throws Exception
    {
        NSRecord rec = new NSRecord((Namespace) null);
        rec.addField(new NSField((Namespace) null, "a", 1, 0));
        rec.addField(new NSField((Namespace) null, "b", 1, 0));
        // Reuses the name "a" as an optional list after "b". The data holds only the single string
        // "a" = "x".
        NSField list = new NSField((Namespace) null, "a", 1, 1);
        list.setOptional(true);
        rec.addField(list);
        IData data = IDataFactory.create(new Object[][] { { "a", "x" }, { "b", "y" } });
        // Must be valid: the absent optional repeat is not matched against the earlier "x".
        assertTrue(Values.use(Validator.create(data, rec).validate()).getBoolean("isValid"));
    }
}
