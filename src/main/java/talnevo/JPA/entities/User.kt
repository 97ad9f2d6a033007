/*
 * JPA entity for an account with a username, a password and an optional, reassignable apikey,
 * reaching its channels, rooms and messages through lazy inverse relations.
 */
package talnevo.JPA.entities

import javax.persistence.Entity
import javax.persistence.FetchType
import javax.persistence.GeneratedValue
import javax.persistence.Id
import javax.persistence.ManyToMany
import javax.persistence.OneToMany

@Entity
data class User(@Id @GeneratedValue
                val id:Int=0,
                val username:String,
                val password:String,
                var apikey:String?
                ) {
    @ManyToMany(mappedBy = "users", fetch = FetchType.LAZY)
    lateinit var channels:Set<Channel>
    @ManyToMany(mappedBy = "connectedUsers", fetch = FetchType.LAZY )
    lateinit var rooms:Set<Room>
    /**
     * No cascade here, so removing a user does not remove its messages.
     */
    @OneToMany(mappedBy = "user", fetch = FetchType.LAZY )
    lateinit var messages: Set<Message>
}
