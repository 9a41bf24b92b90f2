/*
 * Checks that ModuleServiceBase.initModuleApp calls initData before initModuleAppService and
 * returns that service unchanged. GreeterModule records each call in order and hands back an
 * EnglishGreeter, which is used through the Greeter interface.
 */
package com.brareto.route.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ModuleServiceBaseTest {

    interface Greeter extends ModuleService {
        String greet(String name, int times);
    }

    static class EnglishGreeter implements Greeter {
        @Override
        public String greet(String name, int times) {
            StringBuilder sb = new StringBuilder();
            // Each repetition appends "hi ", the name and ';', so greet("Ann", 2) gives "hi Ann;hi
            // Ann;".
            for (int i = 0; i < times; i++) sb.append("hi ").append(name).append(';');
            return sb.toString();
        }
    }

    static class GreeterModule extends ModuleServiceBase {
        final List<String> calls = new ArrayList<>();

        @Override
        public void initData() {
            calls.add("initData");
        }

        @Override
        public ModuleService initModuleAppService() {
            calls.add("service");
            return new EnglishGreeter();
        }
    }

    @Test
    public void aModuleHandsOutItsServiceBehindTheInterfaceItDeclares() {
        GreeterModule module = new GreeterModule();
        ModuleService service = module.initModuleApp();

        // The list equality also checks order, so running initData after the service would fail
        // here.
        assertEquals(List.of("initData", "service"), module.calls);
        assertTrue(service instanceof Greeter);
        assertEquals("hi Ann;hi Ann;", ((Greeter) service).greet("Ann", 2));
    }
}
