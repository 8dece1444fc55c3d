package com.galranix.cardiac.core.network.api.firstresponder.signup.model.profile;

/**
 * Reply to an account deletion. Callers only check that one arrived, so no field is mapped.
 */
public class DeleteData {
}
