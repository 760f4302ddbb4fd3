/*
 * Toothpick factory for Application. createInstance builds a new object with the no-argument
 * constructor, then runs the member injector against the scope it was given, which sets the
 * navigator field. Every annotation query returns false, so the factory declares no scope or
 * singleton handling of its own.
 */
package com.samsung.livepagesapp.app;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class Application__Factory implements Factory<Application> {

    private MemberInjector<Application> memberInjector;

    public Application__Factory() {
        super();
        memberInjector = new Application__MemberInjector();
    }

    @Override
    public Application createInstance(Scope scope) {
        Scope targetScope = getTargetScope(scope);
        Application instance = new Application(
        );
        memberInjector.inject(instance, targetScope);
        return instance;
    }

    @Override
    public Scope getTargetScope(Scope scope) {
        // The target scope is the caller's scope, unchanged.
        return scope;
    }

    @Override
    public boolean hasScopeAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesSingletonAnnotation() {
        return false;
    }

    @Override
    public boolean hasProvidesReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasReleasableAnnotation() {
        return false;
    }

    @Override
    public boolean hasSingletonAnnotation() {
        return false;
    }

}
