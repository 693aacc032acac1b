package edu.ou.kmi.apollo.editor;

import java.util.EventListener;

/**
   The listener of Apollo event.
**/

public interface ApolloEventListener extends EventListener {

   /**
      Invoked when the the selected instance is changed to other instance.
      @param	event	the triggering event
   **/

   public void frameFocused(ApolloEvent event);

   /**
      Invoked when the the selected slot is changed to other slot.
      @param	event	the triggering event
   **/

   public void slotSelected(ApolloEvent event);

   /**
      Invoked after a focused ontology is loaded.
      @param	event	the triggering event
   **/

   public void ontologyLoaded(ApolloEvent event);

   /**
      Invoked after an ontology is focused.
      @param	event	the triggering event
   **/

   public void ontologyFocused(ApolloEvent event);

   /**
      Invoked after the focused ontology is saved.
      @param	event	the triggering event
   **/

   public void ontologySaved(ApolloEvent event);

   /**
      Invoked after an ontology is created.
      @param	event	the triggering event
   **/

   public void ontologyCreated(ApolloEvent event);
}
